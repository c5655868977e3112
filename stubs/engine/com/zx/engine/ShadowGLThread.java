// Stand-in for the native game engine, which is not here: Robolectric runs these static methods
// in place of GLThread's native ones. Every call is kept, in order, with its arguments.
package com.zx.engine;

import android.content.res.AssetManager;
import android.util.Log;

import com.zx.lib.GLThread;
import com.zx.lib.JNIInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(value = GLThread.class, isInAndroidSdk = false)
public class ShadowGLThread {
	private static final List<String> sCalls = new ArrayList<String>();
	private static int sGameVersion = 1;

	static void record(String call) {
		synchronized (sCalls) {
			sCalls.add(call);
		}
		Log.i("engine", call);
	}

	/** The engine's calls so far, in order. */
	public static List<String> getCalls() {
		synchronized (sCalls) {
			return new ArrayList<String>(sCalls);
		}
	}

	public static void setGameVersion(int version) {
		sGameVersion = version;
	}

	public static void reset() {
		synchronized (sCalls) {
			sCalls.clear();
		}
		sGameVersion = 1;
	}

	@Implementation
	protected static int nativeGameVersion() {
		record("nativeGameVersion");
		return sGameVersion;
	}

	@Implementation
	protected static boolean nativeAndroidSetAasset(AssetManager asset) {
		record("nativeAndroidSetAasset");
		return true;
	}

	@Implementation
	protected static String nativeFileRootExt(String file) {
		record("nativeFileRootExt(" + file + ")");
		return file + "/res/";
	}

	@Implementation
	protected static String nativeFileAppRootExt(String file) {
		record("nativeFileAppRootExt(" + file + ")");
		return "/" + file;
	}

	@Implementation
	protected static void nativeInit(JNIInterface ji) {
		record("nativeInit(" + ji + ")");
	}

	@Implementation
	protected static void nativeGetFocus() {
		record("nativeGetFocus");
	}

	@Implementation
	protected static void nativeLostFocus() {
		record("nativeLostFocus");
	}

	@Implementation
	protected static void nativeContextCreated() {
		record("nativeContextCreated");
	}

	@Implementation
	protected static void nativePause() {
		record("nativePause");
	}

	@Implementation
	protected static void nativeResume() {
		record("nativeResume");
	}

	/** One frame: about 16 ms, always drawn. */
	@Implementation
	protected static int nativeRender() throws InterruptedException {
		Thread.sleep(16);
		record("nativeRender");
		return 1;
	}

	@Implementation
	protected static void nativeContextDestroy() {
		record("nativeContextDestroy");
	}

	@Implementation
	protected static void nativeFinish() {
		record("nativeFinish");
	}

	@Implementation
	protected static void nativeOnTouchDown(int x, int y, int id) {
		record("nativeOnTouchDown(" + x + "," + y + "," + id + ")");
	}

	@Implementation
	protected static void nativeOnTouchUp(int x, int y, int id) {
		record("nativeOnTouchUp(" + x + "," + y + "," + id + ")");
	}

	@Implementation
	protected static void nativeOnTouchMove(int x, int y, int id) {
		record("nativeOnTouchMove(" + x + "," + y + "," + id + ")");
	}

	@Implementation
	protected static void nativeOnKeysUp(int keyCode) {
		record("nativeOnKeysUp(" + keyCode + ")");
	}

	@Implementation
	protected static void nativeOnKeysDown(int keyCode) {
		record("nativeOnKeysDown(" + keyCode + ")");
	}

	@Implementation
	protected static void nativeOnSizeChanged(int w, int h) {
		record("nativeOnSizeChanged(" + w + "," + h + ")");
	}

	@Implementation
	protected static void nativeOnMessageSent(boolean success) {
		record("nativeOnMessageSent(" + success + ")");
	}

	@Implementation
	protected static void nativeOnTextChanged(String sender, String body, String date) {
		record("nativeOnTextChanged(" + sender + "," + body + "," + date + ")");
	}

	@Implementation
	protected static void nativeVideoCallback(int nType) {
		record("nativeVideoCallback(" + nType + ")");
	}

	@Implementation
	protected static void nativeInterfaceExCallback(int nType, byte[] yBuf) {
		record("nativeInterfaceExCallback(" + nType + "," + Arrays.toString(yBuf) + ")");
	}

	@Implementation
	protected static void nativeOnAccelerometer(double x, double y, double z, double timeStamp) {
		record("nativeOnAccelerometer(" + x + "," + y + "," + z + "," + timeStamp + ")");
	}
}
