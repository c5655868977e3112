/*
 * Drives the render thread through the activity and the view: surface sizing, pause and resume,
 * focus, resize, shutdown and then multi-touch routing. GLThread runs on its own thread, so each
 * step waits on the engine's call record before going on. touch() builds MotionEvents whose
 * pointer ids equal their index.
 */
package com.zx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zx.engine.ShadowGLThread;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RenderLoopTest extends GameTestBase {

	@Test
	public void renderLoopFollowsSurfaceLifecycleAndFocus() throws Exception {
		launch();
		GLThread thread = mActivity.getGlSurfaceView().getGLThread();
		// 480x800 in landscape reaches the engine landscape-first
		waitFor("nativeOnSizeChanged(800,480)");
		waitFor("nativeRender");
		List<String> calls = ShadowGLThread.getCalls();
		// Exactly one init over the whole run, and it comes before the first frame.
		assertEquals(1, calls.stream().filter(c -> c.startsWith("nativeInit")).count());
		assertTrue(calls.indexOf("nativeInit(" + thread.getJNIInterface() + ")") < calls.indexOf("nativeRender"));

		mController.pause();
		waitFor("nativePause");
		mController.resume();
		waitFor("nativeResume");
		mActivity.onWindowFocusChanged(false);
		waitFor("nativeLostFocus");
		mActivity.onWindowFocusChanged(true);
		waitFor("nativeGetFocus");

		GLSurfaceView view = mActivity.getGlSurfaceView();
		// A later size that is already landscape reaches the engine as given.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, 1280, 720);
		waitFor("nativeOnSizeChanged(1280,720)");

		close();
		// close destroys the activity, whose onDestroy waits for the thread to exit, so the thread
		// is already dead here.
		assertFalse(thread.isAlive());
		assertTrue(ShadowGLThread.getCalls().contains("nativeFinish"));
	}

	@Test
	public void touchesReachEngineWithPointerIds() throws Exception {
		launch();
		GLSurfaceView view = mActivity.getGlSurfaceView();
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 25));
		// Index 1 packed into the action marks the second pointer as the one going down; only that
		// pointer is sent, with id 1.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				15, 25, 100, 200));
		// A move sends every pointer, id 0 and then id 1.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 16, 26, 101, 201));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				16, 26, 101, 201));
		// The last pointer leaves with a plain ACTION_UP carrying id 0.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 16, 26));
		List<String> touches = new ArrayList<String>();
		for (String call : ShadowGLThread.getCalls()) {
			if (call.startsWith("nativeOnTouch")) {
				touches.add(call);
			}
		}
		assertEquals(List.of("nativeOnTouchDown(10,20,0)", "nativeOnTouchMove(15,25,0)",
				"nativeOnTouchDown(100,200,1)", "nativeOnTouchMove(16,26,0)", "nativeOnTouchMove(101,201,1)",
				"nativeOnTouchUp(101,201,1)", "nativeOnTouchUp(16,26,0)"), touches);
	}

	/** A touch event with pointer ids 0, 1, ... at the given x, y pairs. */
	private static MotionEvent touch(int action, int... xy) {
		// xy holds x,y pairs; integer division drops an odd trailing value, so 5 values give 2
		// pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Pressure and size are 1; meta state, buttons, precision, device, edge flags, source and
		// flags are 0.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
