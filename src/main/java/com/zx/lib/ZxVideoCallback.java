/*
 * Plays a full-screen video on a SurfaceView and reports each playback phase to native code
 * through GLThread.nativeVideoCallback. Creating the surface prepares the player asynchronously,
 * and onPrepared then starts playback. If the surface is destroyed mid-playback, the player is
 * stopped and marked paused, so the next surfaceCreated prepares it again and playback resumes
 * from the saved position. Completion and error both remove the video views and the skip button
 * and show the GL view again.
 */
package com.zx.lib;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

class ZxVideoCallback implements SurfaceHolder.Callback, OnPreparedListener, OnBufferingUpdateListener,
        OnCompletionListener, OnSeekCompleteListener, OnErrorListener {

	/**
	 * Owns the player until surfaceDestroyed releases it and sets this to null, after which every
	 * callback that checks for null does nothing.
	 */
	private ZxActivity mActivity;
	private SurfaceView mSurfaceView;
	private ZxVideoMediaPlayer mMediaPlayer;
	private boolean mPaused;
	private boolean mCompleted;
	private int mCurrentPos;
	private ImageButton mSkipBtn = null;

	public ZxVideoCallback(ZxActivity context, SurfaceView surfaceView,
			ZxVideoMediaPlayer mediaPlayer, ImageButton skipBtn) {
		mActivity = context;
		mSurfaceView = surfaceView;
		mMediaPlayer = mediaPlayer;
		mPaused = false;
		mCompleted = false;
		mCurrentPos = 0;
		mSurfaceView.setClickable(true);
		mSkipBtn = skipBtn;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Fixing the buffer to the display's pixel size makes the video fill the whole screen.
		holder.setFixedSize(dm.widthPixels, dm.heightPixels);
		if (mMediaPlayer != null) {
			// Being paused but not completed means the surface was lost mid-playback. The
			// listeners set on the first creation still apply, so only the display and the
			// preparation are redone.
			if (mPaused && !mCompleted) {
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.prepareAsync();
				GLThread
						.nativeVideoCallback(ZxVideoMediaPlayer.VIDEO_RESUME);
			} else {
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnSeekCompleteListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.prepareAsync();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("vide", "surfacedestroy");
		if (mMediaPlayer != null) {
			// A player that is idle or finished is released rather than paused, so any later
			// surfaceCreated skips playback.
			if (mMediaPlayer.isPlaying() && !mCompleted) {
				Log.e("ZxVideoMediaPlayer", "surfaceDestroyed paused");
				// Position is read before stop(), which may reset it, and replayed by onPrepared via
				// seekTo once the surface returns.
				mCurrentPos = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.stop();
				mPaused = true;
				GLThread
						.nativeVideoCallback(ZxVideoMediaPlayer.VIDEO_PAUSE);
			} else {
				Log.e("ZxVideoMediaPlayer", "surfaceDestroyed");
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mMediaPlayer != null) {
			// On a resume, playback jumps to the position saved in surfaceDestroyed, and
			// onSeekComplete then clears the paused flag.
			if (mPaused) {
				mMediaPlayer.seekTo(mCurrentPos);
				mMediaPlayer.start();
			} else {
				// The GL view stays hidden while the video plays, and onCompletion or onError
				// makes it visible again.
				mActivity.getGlSurfaceView().setVisibility(View.INVISIBLE);
				mMediaPlayer.start();
				GLThread.nativeVideoCallback(ZxVideoMediaPlayer.VIDEO_START);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mCompleted = true;
		ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
		if (parent != null) {
			Log.e("video", "complete");
			// This removes every child of the parent, not just the video surface.
			parent.removeAllViews();
		}
		mActivity.removeView(mSkipBtn);
		GLThread.nativeVideoCallback(ZxVideoMediaPlayer.VIDEO_FINISH);
		mActivity.getGlSurfaceView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mMediaPlayer.start();
		// The paused flag is true only for the seek made on a resume, so any other finished seek
		// is reported as a repeat.
		if (mPaused) {
			mPaused = false;
		} else {
			GLThread.nativeVideoCallback(ZxVideoMediaPlayer.VIDEO_REPEAT);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		mActivity.removeView(mSkipBtn);
		GLThread.nativeVideoCallback(ZxVideoMediaPlayer.VIDEO_ERROR);
		mActivity.getGlSurfaceView().setVisibility(View.VISIBLE);
		// Returning false makes MediaPlayer also call onCompletion, which runs the same teardown
		// and then reports VIDEO_FINISH.
		return false;
	}

}
