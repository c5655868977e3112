/*
 * Runs a render loop on its own thread that drives a native engine through static native calls,
 * using an EglHelper from the owning GLSurfaceView. UI callbacks such as surfaceCreated, onPause,
 * onResume, onWindowFocusChanged and surfaceChanged set flags, most of them under this object's
 * monitor, and notify. The loop reads those flags on each pass. A static semaphore allows only one
 * such thread to hold EGL at a time. When the loop ends, the thread finishes the activity and
 * kills its own process.
 */
package com.zx.lib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGL10;

public class GLThread extends Thread {
	
	private JNIInterface mJNIInterface;
	private KeyguardManager mKeyguardManager;
	private GLSurfaceView mView;
	private volatile boolean mDone = false;
	private boolean mHasEngineInited = false;
	private boolean mContextNeedCreated;
	private volatile boolean mKeepHandleOnPause = false;
	private boolean mLoading = true;
	private volatile boolean mLostFocus = false;
	private volatile boolean mGetFocus = false;
	private volatile boolean mPaused = false;
	private boolean mResumed = false;
	private boolean mOnSizeChanged = true;
	private volatile boolean mHasSurface = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private GLSurfaceView.EglHelper mEglHelper;
	private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();
	/**
	 * Shared by all instances, so a second GLThread blocks in run until the first releases the
	 * permit.
	 */
	private static final Semaphore sEglSemaphore = new Semaphore(1);
	private Activity mActivity;

	public GLThread(GLSurfaceView view, Activity activity) {
		super();
		mView = view;
		mActivity = activity;
		mJNIInterface = new JNIInterface(mActivity, this, mView);
		mKeyguardManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
	}
	
	public JNIInterface getJNIInterface() {
		return mJNIInterface;
	}
	
	public void run() {
		try {
			sEglSemaphore.acquire();
			guardedRun();
		} catch (InterruptedException e) {
		} finally {
			// The finally block runs after a normal exit and after an interrupt alike, so ending
			// this thread also ends the activity and the app process.
			sEglSemaphore.release();
			mActivity.finish();
			Process.killProcess(Process.myPid());
		}
	}

	private void guardedRun() throws InterruptedException {
		mEglHelper = mView.new EglHelper();
		// request a 16-bit depth buffer
		int[] configSpec = {
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_NONE
		};
		
		// The context is created before waiting, but the surface needs the holder, so creation
		// waits until surfaceCreated sets mHasSurface.
		mEglHelper.createEGLContext(configSpec);
		// wait for becoming visible
		synchronized (this) {
			while (!mHasSurface) {
				wait();
			}
		}
		mEglHelper.createSurface(mView.getHolder());
		// nativeInit runs only here, once, after the first surface exists; hasEngineInited reports
		// this to other threads.
		nativeInit(mJNIInterface);
		mHasEngineInited = true;

		// Stays true after a focus loss until nativeGetFocus is sent, and while it is true the
		// wait loops below keep blocking even after a resume.
		boolean hasLostFocus = false;
		while (!mDone) {
			if (mLostFocus) {
				nativeLostFocus();
				mLostFocus = false;
				hasLostFocus = true;
			}
			if (needToWait()) {
				if (mPaused) {
					nativePause();
				}
				// 旧平台暂停时需要销毁并重建EGLContext
				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
					mContextNeedCreated = true;
				}
				if (mContextNeedCreated) {
					// The native side is told first, and only then is the EGL context finished.
					nativeContextDestroy();
					mEglHelper.finish();
				}
				// 不释放EGLContext的情况下执行动画数据
				if (mKeepHandleOnPause) {
					// In keep-handle mode the thread keeps calling nativeRender, without swapping,
					// instead of blocking. It leaves when waiting is no longer needed and focus is
					// back, or when setKeepHandleOnPause(false) drops it into the blocking wait
					// below.
					while ((needToWait()||(!mGetFocus&&hasLostFocus))&&mKeepHandleOnPause) {
						if (mLostFocus) {
							nativeLostFocus();
							mLostFocus = false;
							hasLostFocus = true;
						}
						nativeRender();
					}
					if (mKeepHandleOnPause==false) {
						synchronized (this) {
							// The condition is checked again after each wakeup. Lost focus is
							// forwarded both before and after wait, so a loss that arrives while
							// the thread is blocked is not held back until the next pass.
							while (needToWait()||(!mGetFocus&&hasLostFocus)) {
								if (mLostFocus) {
									nativeLostFocus();
									mLostFocus = false;
									hasLostFocus = true;
								}
								wait();
								if (mLostFocus) {
									nativeLostFocus();
									mLostFocus = false;
									hasLostFocus = true;
								}
							}
						}						
					}
				} else {
					synchronized (this) {
						while (needToWait()||(!mGetFocus&&hasLostFocus)) {
							if (mLostFocus) {
								nativeLostFocus();
								mLostFocus = false;
								hasLostFocus = true;
							}
							wait();
							if (mLostFocus) {
								nativeLostFocus();
								mLostFocus = false;
								hasLostFocus = true;
							}
						}
					}					
				}
				// requestExitAndWait sets mDone, which makes needToWait false and releases the
				// wait, so the loop exits here without rebuilding anything.
				if (mDone) {
					break;
				}
				if (mContextNeedCreated) {
					mEglHelper.createEGLContext(configSpec);
					nativeContextCreated();
					mContextNeedCreated = false;
				}
				// mResumed is set only by onResume and cleared here, so nativeResume is sent once
				// for each resume.
				if (mResumed) {
					nativeResume();
					mResumed = false;
				}			
				// Every exit from waiting recreates the surface and resends the stored size, which
				// covers any pending surfaceChanged.
				mEglHelper.createSurface(mView.getHolder());
				mOnSizeChanged = false;
				nativeOnSizeChanged(mWidth, mHeight);
			}
			// A gain is skipped while a loss is still pending, so the loss is always forwarded
			// first.
			if (mGetFocus&&!mLostFocus) {
				nativeGetFocus();
				mGetFocus = false;
				hasLostFocus = false;
			}
			if (mOnSizeChanged) {
				mEglHelper.createSurface(mView.getHolder());
				// Cleared before the size is read, so a surfaceChanged that comes meanwhile is
				// sent on the next pass instead of being lost.
				mOnSizeChanged = false;
				nativeOnSizeChanged(mWidth, mHeight);
			}
			// Buffers are swapped only when nativeRender returns non-zero.
			if (nativeRender()!=0) mEglHelper.swapBuffers();
		}
		// On exit the native engine is finished before EGL is torn down.
		nativeFinish();
		mEglHelper.finish();
	}
	
	//////////////////////////////////////////////////////////////////
	// native methods
	/////////////////////////////////////////////////////////////////
	public static native int nativeGameVersion();
	public static native boolean nativeAndroidSetAasset(AssetManager asset);
	public static native String nativeFileRootExt(String file);
	public static native String nativeFileAppRootExt(String file);
	public static native void nativeInit(JNIInterface ji);
	public static native void nativeGetFocus();
	public static native void nativeLostFocus();
	public static native void nativeContextCreated();
	public static native void nativePause();
	public static native void nativeResume();
	public static native int nativeRender();
	public static native void nativeContextDestroy();
	public static native void nativeFinish();
	public static native void nativeOnTouchDown(int x, int y, int id);
	public static native void nativeOnTouchUp(int x, int y, int id);
	public static native void nativeOnTouchMove(int x, int y, int id);
	public static native void nativeOnKeysUp(int keyCode);
	public static native void nativeOnKeysDown(int keyCode);
	public static native void nativeOnSizeChanged(int w, int h);
	public static native void nativeOnMessageSent(boolean success);

	public static native void nativeOnTextChanged(String sender, String body , String date);
	public static native void nativeVideoCallback(int nType);
	public static native void nativeInterfaceExCallback(int nType, byte[] yBuf);
	public static native void nativeOnAccelerometer(double x, double y, double z, double timeStamp);

	public void onKeysUp(final int keyCode) {
		nativeOnKeysUp(keyCode);
	}

	public void onKeysDown(final int keyCode) {
		nativeOnKeysDown(keyCode);
	}

	public void onTouchUp(final int x, final int y, final int id) {
		nativeOnTouchUp(x, y, id);
	}

	public void onTouchDown(final int x, final int y, final int id) {
		nativeOnTouchDown(x, y, id);
	}
	
	public void onTouchMove(final int x, final int y, final int id) {
		nativeOnTouchMove(x, y, id);
	}
	
	/**
	 * Example: paused with a surface gives true, but once mDone is set it gives false whatever the
	 * other flags are.
	 */
	private boolean needToWait() {
		return (mPaused||!mHasSurface) && (!mDone);
	}
	
	public void surfaceCreated() {
		synchronized(this) {
			mHasSurface = true;
			notify();
		}
	}
	
	public void surfaceDestroyed() {
		synchronized(this) {
			mHasSurface = false;
			notify();
		}
	}
	
	/**
	 * Only the flag is set; the loop sees it on its next pass and calls nativePause before
	 * blocking.
	 */
	public void onPause() {
		synchronized(this) {
			mPaused = true;
		}
	}
	
	/**
	 * Clears the pause and wakes the loop; mResumed makes it call nativeResume once it stops
	 * waiting.
	 */
	public void onResume() {
		synchronized(this) {
			mResumed = true;
			mPaused = false;
			notify();
		}
	}
	
	/**
	 * Both directions only raise a flag. The loop clears mLostFocus and mGetFocus after forwarding
	 * them.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		synchronized(this) {
			if (hasFocus) {
				mGetFocus = true;
			} else {
				mLostFocus = true;
			}
			notify();
		}
	}
	
	/**
	 * Orders w and h by the requested orientation: in landscape the width is the larger value, and
	 * otherwise it is the smaller. Example: in landscape, surfaceChanged(480, 800) stores 800x480.
	 * The loop applies the size on its next pass.
	 */
	public void surfaceChanged(int w, int h) {
		synchronized (this) {
		    int nRequestOrientation = mActivity.getRequestedOrientation();
		    // 横屏
			if (nRequestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			    if (w > h) {
			        mWidth = w;
			        mHeight = h;
			    } else {
			        mWidth = h;
			        mHeight = w;
			    }
			} else {
			    if (w < h) {
			        mWidth = w;
			        mHeight = h;
			    } else {
			        mWidth = h;
			        mHeight = w;
			    }
			}
			mOnSizeChanged = true;
		}
	}
	
	
	/**
	 * Waits with join for run to finish. If the wait is interrupted, the interrupt flag is set
	 * again on the caller's thread.
	 */
	public void requestExitAndWait() {
		// don't call this from GLThread thread or it is a guaranteed
		// deadlock!
		synchronized (this) {
			mDone = true; 
			notify();
		}
		try {
			join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Events go into a FIFO list guarded by this monitor. getEvent removes the oldest event, or
	 * returns null when the list is empty.
	 */
	public void queueEvent(Runnable r) {
		synchronized(this) {
			mEventQueue.add(r);
		}
	}

	private Runnable getEvent() {
		synchronized(this) {
			Runnable ret = null;
			if (mEventQueue.size() > 0) {
				ret = mEventQueue.remove(0);
			}
			return ret;
		}
	}

	public boolean isLoading() {
		return mLoading;
	}
	
	public void setLoading(boolean flag) {
		mLoading = flag;
	}
	
	public boolean isDone() {
		return mDone;
	}
	
	public void setDone(boolean flag) {
		mDone = flag;
	}
	
	public boolean hasEngineInited() {
		return mHasEngineInited;
	}
	
	public boolean isScreenLocked() {
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	public void setKeepHandleOnPause(boolean flag) {
		mKeepHandleOnPause = flag;
	}
	
	public void onAccelerometer(double x, double y, double z, double timeStamp) {
		nativeOnAccelerometer(x, y, z, timeStamp);
	}
}
