package com.zx.lib;

import android.app.Activity;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's view: its surface is drawn by the GLThread it starts, and its surface, pause and
 * touch events are handed to that thread.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Created and started in the constructor, so the render thread is already running before the
	 * first surface callback arrives.
	 */
	private GLThread mGLThread;

	public GLSurfaceView(Activity activity) {
		super(activity);
		// Surface callbacks only forward to the render thread; this view does no drawing of its
		// own.
		getHolder().addCallback(this);
		mGLThread = new GLThread(this, activity);
		mGLThread.start();
	}

	public GLThread getGLThread() {
		return mGLThread;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mGLThread.surfaceCreated();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mGLThread.surfaceDestroyed();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		mGLThread.surfaceChanged(w, h);
	}

	public void onPause() {
		mGLThread.onPause();
	}

	public void onResume() {
		mGLThread.onResume();
	}

	/**
	 * The first pointer and each further one going down or up is sent alone; a move is sent for
	 * every pointer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action index names the pointer that went down or up; for the first DOWN and the last
		// UP it is 0. These values are not used for MOVE.
		int index = event.getActionIndex();
		int x = (int) event.getX(index);
		int y = (int) event.getY(index);
		int id = event.getPointerId(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			mGLThread.onTouchDown(x, y, id);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mGLThread.onTouchUp(x, y, id);
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE carries every pointer still down, so each one is sent with its own id. The
			// loop index is not a pointer id.
			for (int i = 0; i < event.getPointerCount(); i++) {
				mGLThread.onTouchMove((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view; after an unclaimed
		// DOWN no MOVE or UP would arrive.
		return true;
	}

	/**
	 * EGL display, config, context and window surface of the render thread.
	 */
	public class EglHelper {
		private EGLDisplay mEglDisplay;
		private EGLConfig mEglConfig;
		private EGLContext mEglContext;
		private EGLSurface mEglSurface;

		public void createEGLContext(int[] configSpec) {
			mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			// The major version goes to version[0] and the minor to version[1].
			EGL14.eglInitialize(mEglDisplay, version, 0, version, 1);
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			// Only the first matching config is taken. If none matches, numConfigs[0] is 0 and
			// configs[0] stays null.
			EGL14.eglChooseConfig(mEglDisplay, configSpec, 0, configs, 0, 1, numConfigs, 0);
			mEglConfig = configs[0];
			// The context shares with no other, and the attribute list holds only its terminator,
			// so EGL uses its default client version.
			mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT,
					new int[] { EGL14.EGL_NONE }, 0);
		}

		/**
		 * Called again after each wait of the render thread, so the surface made before is
		 * released first.
		 */
		public void createSurface(SurfaceHolder holder) {
			destroySurface();
			mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, holder,
					new int[] { EGL14.EGL_NONE }, 0);
			// This binds the context to the calling thread, so GL calls work only on that thread.
			EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
		}

		public void swapBuffers() {
			EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
		}

		private void destroySurface() {
			if (mEglSurface != null) {
				// The surface is unbound from this thread first, so that destroying it frees it
				// now rather than when it is released later.
				EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
						EGL14.EGL_NO_CONTEXT);
				EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
				mEglSurface = null;
			}
		}

		/**
		 * Teardown runs surface, then context, then display. Each field is nulled, so a second
		 * call does nothing.
		 */
		public void finish() {
			destroySurface();
			if (mEglContext != null) {
				EGL14.eglDestroyContext(mEglDisplay, mEglContext);
				mEglContext = null;
			}
			if (mEglDisplay != null) {
				EGL14.eglTerminate(mEglDisplay);
				mEglDisplay = null;
			}
		}
	}
}
