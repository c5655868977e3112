/*
 * Robolectric tests of the activity's video playback. A test asks the activity to play a file,
 * then checks the view tree and the video events that reached the engine, as kept by
 * ShadowGLThread. startVideo fills the four shared fields, so each test but the missing-file one
 * must call it first. surface() stands in for the window system creating or destroying the video
 * surface. assertVideoGone checks the state once playback has ended.
 */
package com.zx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zx.engine.ShadowGLThread;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

public class VideoTest extends GameTestBase {

	/**
	 * The player the activity creates for itself, caught by the create listener in startVideo; the
	 * test has no other handle on it.
	 */
	private MediaPlayer mPlayer;
	private SurfaceView mSurfaceView;
	private ImageButton mSkipButton;
	private ViewGroup mLayout;

	private static boolean engineGot(int videoEvent) {
		// Matches the exact string that ShadowGLThread.nativeVideoCallback keeps, e.g. event 3
		// gives "nativeVideoCallback(3)". It searches the whole call history, so it shows that an
		// event arrived at some point, not that it came last.
		return ShadowGLThread.getCalls().contains("nativeVideoCallback(" + videoEvent + ")");
	}

	/** Starts a video on the card, gives its surface and lets it get prepared. */
	private void startVideo() throws Exception {
		File video = new File(mountCard(), "zm_DuoKu/res/intro.mp4");
		launch();
		video.createNewFile();
		// Registers a 5000 ms duration and a zero preparation delay for this path, so the shadow
		// player prepares this file with no wait.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Must be set before mActivity.startVideo, because that call is where the activity creates
		// its player.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				mPlayer = player;
			}
		});
		mLayout = (ViewGroup) mActivity.getGlSurfaceView().getParent();
		mActivity.startVideo(video.getPath());
		// Assumes the layout's children in this order: a container holding the video SurfaceView
		// at index 1 and the skip button at index 2. A different order makes these casts fail.
		mSurfaceView = (SurfaceView) ((ViewGroup) mLayout.getChildAt(1)).getChildAt(0);
		mSkipButton = (ImageButton) mLayout.getChildAt(2);
		// The surface is created before idling, so prepare and the surface are both done when the
		// looper runs.
		surface(true);
		idle();
		assertEquals(View.INVISIBLE, mActivity.getGlSurfaceView().getVisibility());
		assertTrue(engineGot(ZxVideoMediaPlayer.VIDEO_START));
	}

	/** Creates or destroys the video's surface, as the window system does. */
	private void surface(boolean created) {
		SurfaceHolder holder = mSurfaceView.getHolder();
		// Every callback registered on the fake holder gets the event, as happens when a real
		// window creates or destroys a surface.
		for (SurfaceHolder.Callback callback : shadowOf(mSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	/**
	 * The event must have been sent, the surface and skip button detached, and the GL view visible
	 * again.
	 */
	private void assertVideoGone(int lastEvent) {
		assertTrue(engineGot(lastEvent));
		assertNull(mSurfaceView.getParent());
		assertNull(mSkipButton.getParent());
		assertEquals(View.VISIBLE, mActivity.getGlSurfaceView().getVisibility());
	}

	@Test
	public void missingVideoIsReportedAndShowsNothing() throws Exception {
		launch();
		ViewGroup layout = (ViewGroup) mActivity.getGlSurfaceView().getParent();
		mActivity.startVideo(ZxResUtill.sSdcardPath + "/zm_DuoKu/res/none.mp4");
		assertTrue(engineGot(ZxVideoMediaPlayer.VIDEO_NOEXIST));
		// Nothing was added for the missing file, so the GL view is still the layout's only child.
		assertEquals(1, layout.getChildCount());
	}

	@Test
	public void videoPlaysOverHiddenGameViewUntilCompletion() throws Exception {
		startVideo();
		assertTrue(mSkipButton.getDrawable() != null);
		shadowOf(mPlayer).invokeCompletionListener();
		assertVideoGone(ZxVideoMediaPlayer.VIDEO_FINISH);
		assertEquals(mLayout, mActivity.getGlSurfaceView().getParent());
	}

	@Test
	public void lostSurfacePausesAndResumes() throws Exception {
		startVideo();
		// The position is set to 1200 before the surface is lost. With 100 ms of looper time after
		// resuming, the shadow player is expected near 1300 ms, not near 100. That shows playback
		// picks up where it paused instead of restarting.
		shadowOf(mPlayer).setCurrentPosition(1200);
		surface(false);
		assertTrue(engineGot(ZxVideoMediaPlayer.VIDEO_PAUSE));
		surface(true);
		assertTrue(engineGot(ZxVideoMediaPlayer.VIDEO_RESUME));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(mPlayer.isPlaying());
		assertEquals(1300, mPlayer.getCurrentPosition(), 50);
	}

	@Test
	public void playerErrorIsReported() throws Exception {
		startVideo();
		shadowOf(mPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertVideoGone(ZxVideoMediaPlayer.VIDEO_ERROR);
	}

	@Test
	public void skipEndsVideoLikeCompletion() throws Exception {
		startVideo();
		mSkipButton.performClick();
		assertVideoGone(ZxVideoMediaPlayer.VIDEO_FINISH);
	}
}
