/*
 * Start-up runs in a fixed order: onCreate loads the native library, prepares resources, builds a
 * RelativeLayout around the GL view, then creates the handlers, the SDK helper and the sensor
 * manager. From then on the activity is a switchboard. Pause and resume go to the GL view, the SDK
 * helper and the accelerometer listener. Focus, keys and accelerometer samples go to the render
 * thread. The other lifecycle calls go to the SDK helper, and destroy also waits for the render
 * thread to end. mReadFromAssets, chosen once by initRes, later decides where startVideo opens
 * files.
 */
package com.zx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zx.sdk.ResPlatformUtil;

import java.io.File;
import java.io.IOException;

/**
 * The game's launcher activity: it loads the engine, sets up its resources, shows the GL view
 * and joins the engine's view and SDK commands to their handlers.
 */
public class ZxActivity extends Activity {

	private RelativeLayout mLayout;
	private GLSurfaceView mGLSurfaceView;
	private ZxHandler mHandler;
	private ZxSDKHandler mSDKHandler;
	private ZxSDKHelper mSDKHelper;
	/**
	 * Set only by initRes when no card with room is found; startVideo then opens videos from the
	 * assets instead of from the card path.
	 */
	private boolean mReadFromAssets = false;
	private SensorManager mSensorManager;

	/**
	 * Forwards x, y, z and the event timestamp unchanged to the render thread; it is live only
	 * between onResume and onPause.
	 */
	private SensorEventListener mAccelerometerListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			mGLSurfaceView.getGLThread().onAccelerometer(event.values[0], event.values[1], event.values[2], event.timestamp);
		}

		// Accuracy changes are ignored.
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ZxResUtill and ZxSDKHelper call into the engine at once
		System.loadLibrary("game");
		// Must run before initRes, which reads ZxResUtill's path and version fields.
		ZxResUtill.initResStaticData();
		initRes();

		mLayout = new RelativeLayout(this);
		// Constructing the view starts its GLThread at once, so the library and resources are
		// already prepared above.
		mGLSurfaceView = new GLSurfaceView(this);
		mLayout.addView(mGLSurfaceView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mLayout);

		mHandler = new ZxHandler(this);
		mSDKHandler = new ZxSDKHandler(this);
		// Built last, after resource setup; the engine is asked for its platform type only after
		// the resource calls.
		mSDKHelper = new ZxSDKHelper(this, mSDKHandler);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	/**
	 * With a card that has room, a new engine version replaces the copy of the resources on it;
	 * without one, the engine reads them from the assets.
	 */
	private void initRes() {
		if (ZxResUtill.isHaveSdCard() && ZxResUtill.isSpaceEnough()) {
			// Only a differing version triggers a refresh, so with the same version any files
			// already on the card, even extra ones, stay as they are.
			if (ZxResUtill.readGameVersionFromFile() != ZxResUtill.mGameVersion) {
				// The whole resource root is deleted before the copy, so no file from the old
				// version survives.
				ZxResUtill.deleteFile(new File(ZxResUtill.sSdcardPath + "/" + ZxResUtill.mSdAppResRoot));
				ZxResUtill.copyResToSdCard(this, ZxResUtill.assetResFilePath,
						ZxResUtill.mSdAppResRoot + ZxResUtill.assetResFilePath);
				// The version is saved only after the copy, so a copy cut off before this line is
				// redone on the next start.
				ZxResUtill.saveGameVersionToFile(ZxResUtill.mGameVersion);
			}
		} else {
			mReadFromAssets = true;
			// Handing the AssetManager to the engine switches it to asset reads; the flag above
			// tells Java code such as startVideo the same.
			GLThread.nativeAndroidSetAasset(getAssets());
		}
	}

	public ZxHandler getHandler() {
		return mHandler;
	}

	public GLSurfaceView getGlSurfaceView() {
		return mGLSurfaceView;
	}

	public boolean hasReadFromAssets() {
		return mReadFromAssets;
	}

	/**
	 * Overlays join the same layout as the GL view and, as later children, draw above it; call on
	 * the UI thread.
	 */
	public void addView(View view, RelativeLayout.LayoutParams params) {
		mLayout.addView(view, params);
	}

	public void removeView(View view) {
		mLayout.removeView(view);
	}

	/**
	 * Plays the video at the given path on the card (or its copy in the assets) over the game
	 * view, with a button that skips it; a missing video is only reported.
	 */
	public void startVideo(final String path) {
		// The data source is set on the calling thread; only the view work is posted to the UI
		// thread.
		final ZxVideoMediaPlayer player = new ZxVideoMediaPlayer();
		try {
			if (mReadFromAssets) {
				// The card path is mapped to the matching asset path, since no card copy exists in
				// this mode.
				AssetFileDescriptor afd = getAssets().openFd(ZxResUtill.sdcardPath2AssetPath(path));
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} else {
				// A missing file is turned into an IOException, so it takes the same not-found
				// path as a missing asset.
				if (!new File(path).isFile()) {
					throw new IOException(path);
				}
				player.setDataSource(path);
			}
		} catch (IOException e) {
			// On failure the player is released and the engine is told VIDEO_NOEXIST; no view is
			// added.
			player.release();
			GLThread.nativeVideoCallback(ZxVideoMediaPlayer.VIDEO_NOEXIST);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// The video surface sits in its own FrameLayout that fills the layout, above the
				// GL view.
				SurfaceView surfaceView = new SurfaceView(ZxActivity.this);
				FrameLayout container = new FrameLayout(ZxActivity.this);
				container.addView(surfaceView);
				addView(container, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// A StateListDrawable takes the first matching state, so pressed wins over
				// focused, and the empty state set is the fallback.
				StateListDrawable skipImage = new StateListDrawable();
				skipImage.addState(new int[] { android.R.attr.state_pressed },
						getResources().getDrawable(ResPlatformUtil.iSkipButtonPressedID));
				skipImage.addState(new int[] { android.R.attr.state_focused },
						getResources().getDrawable(ResPlatformUtil.iSkipButtonFocusID));
				skipImage.addState(new int[] {}, getResources().getDrawable(ResPlatformUtil.iSkipButtonNormalID));
				ImageButton skipButton = new ImageButton(ZxActivity.this);
				skipButton.setImageDrawable(skipImage);
				// With no background only the state image shows.
				skipButton.setBackground(null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The button is pinned to the top-right corner and added after the video
				// container, so it draws above the video.
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addView(skipButton, params);

				// The callback listens to the video surface's holder; a skip reuses its completion
				// path with the same player.
				final ZxVideoCallback callback = new ZxVideoCallback(ZxActivity.this, surfaceView, player, skipButton);
				surfaceView.getHolder().addCallback(callback);
				skipButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						callback.onCompletion(player);
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here and registering in onResume keeps samples flowing only while the
		// activity is resumed.
		mSensorManager.unregisterListener(mAccelerometerListener);
		mGLSurfaceView.onPause();
		mSDKHelper.sdkOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		mSDKHelper.sdkOnResume();
		// Registered at SENSOR_DELAY_GAME rate, after the view and SDK have resumed.
		mSensorManager.registerListener(mAccelerometerListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSDKHelper.sdkOnStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK is torn down first, then requestExitAndWait blocks until the render thread has
		// ended, so it is gone once destroy returns.
		mSDKHelper.sdkOnDestroy();
		mGLSurfaceView.getGLThread().requestExitAndWait();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSDKHelper.sdkonRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSDKHelper.sdkonStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSDKHelper.sdkExtraProcess(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSDKHelper.sdkonActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mSDKHelper.sdkOnSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The engine sees focus changes as separate gain and loss calls.
		mGLSurfaceView.getGLThread().onWindowFocusChanged(hasFocus);
	}

	/**
	 * Every key goes to the engine; back is kept from the system, so the engine decides how the
	 * game quits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mGLSurfaceView.getGLThread().onKeysDown(keyCode);
		// For back, true is returned without calling super, so the activity is not finished; other
		// keys keep the default handling after the engine has seen them.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mGLSurfaceView.getGLThread().onKeysUp(keyCode);
		// Up mirrors down, so the engine sees both edges of every key, back included.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}
}
