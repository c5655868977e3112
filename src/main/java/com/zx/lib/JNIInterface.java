package com.zx.lib;

import android.app.Activity;

/**
 * Handed to the engine by GLThread.nativeInit; it keeps the activity, the render thread and the
 * game view for the engine's calls.
 */
public class JNIInterface {
	/**
	 * These fields are set once, in the constructor.
	 */
	private Activity mActivity;
	private GLThread mGLThread;
	private GLSurfaceView mView;

	public JNIInterface(Activity activity, GLThread glThread, GLSurfaceView view) {
		mActivity = activity;
		mGLThread = glThread;
		mView = view;
	}
}
