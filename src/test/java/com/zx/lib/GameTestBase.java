package com.zx.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.zx.engine.ShadowGLThread;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Starts the game as the host does, with the engine and SDK stand-ins, and ends it after each
 * test: only one GLThread at a time can hold EGL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<ZxActivity> mController;
	protected ZxActivity mActivity;

	/**
	 * Launches ZxActivity, then creates its surface and sizes it 480x800 as the window system
	 * does, in the orientation that the manifest requests; returns once the engine is started.
	 */
	protected ZxActivity launch() throws Exception {
		// setup() runs create, start and resume. The surface is never created here, so it is
		// created by hand below.
		mController = Robolectric.buildActivity(ZxActivity.class).setup();
		mActivity = mController.get();
		// The manifest's orientation is applied, so the 480x800 size below reaches the engine
		// landscape-first.
		mActivity.setRequestedOrientation(mActivity.getPackageManager()
				.getActivityInfo(mActivity.getComponentName(), 0).screenOrientation);
		GLSurfaceView view = mActivity.getGlSurfaceView();
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, 480, 800);
		// Waits for this thread's own interface, not one left by an earlier launch.
		waitFor("nativeInit(" + view.getGLThread().getJNIInterface() + ")");
		return mActivity;
	}

	/** Destroys the activity, which ends its GLThread. */
	protected void close() {
		mController.close();
		mController = null;
	}

	@After
	public void closeGame() {
		// Skipped when the test has already closed the game itself.
		if (mController != null) {
			close();
		}
		// The recorded calls are static, so they are cleared for the next test.
		BDGameSDK.reset();
		ShadowGLThread.reset();
	}

	/** Mounts an SD card with room on it, where ZxResUtill looks for it. */
	protected static File mountCard() {
		File card = new File(ZxResUtill.sSdcardPath);
		card.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 blocks, all free and available: enough room.
		ShadowStatFs.registerStats(card, 100000, 100000, 100000);
		return card;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 5 s for the engine stand-in to get the given call. */
	protected static void waitFor(String call) throws InterruptedException {
		// 500 tries of 10 ms each is the 5 s limit.
		for (int i = 0; i < 500; i++) {
			if (ShadowGLThread.getCalls().contains(call)) {
				return;
			}
			Thread.sleep(10);
		}
		fail("the engine never got " + call + ": " + ShadowGLThread.getCalls());
	}
}
