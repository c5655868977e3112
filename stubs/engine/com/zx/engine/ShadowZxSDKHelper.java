// Stand-in for the native game engine, which is not here: Robolectric runs these static methods
// in place of ZxSDKHelper's native ones, and keeps each call in ShadowGLThread's list.
package com.zx.engine;

import com.zx.lib.SDKUserInfo;
import com.zx.lib.ZxSDKConstDefines;
import com.zx.lib.ZxSDKHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZxSDKHelper.class, isInAndroidSdk = false)
public class ShadowZxSDKHelper {

	@Implementation
	protected static void nativeonInitSDKNotify(String strName, int bState, int iStateData) {
		ShadowGLThread.record("nativeonInitSDKNotify(" + strName + "," + bState + "," + iStateData + ")");
	}

	@Implementation
	protected static void nativeonLoginSuccess(SDKUserInfo userInfo) {
		ShadowGLThread.record("nativeonLoginSuccess(" + userInfo.getUserID() + "," + userInfo.getUserName() + ")");
	}

	@Implementation
	protected static void nativeonLoginFailedNotify(String strName, int bState, int iStateData) {
		ShadowGLThread.record("nativeonLoginFailedNotify(" + strName + "," + bState + "," + iStateData + ")");
	}

	@Implementation
	protected static void nativeonChargeNotify(String strName, int bState, int iState) {
		ShadowGLThread.record("nativeonChargeNotify(" + strName + "," + bState + "," + iState + ")");
	}

	@Implementation
	protected static void nativeonSDKLoginoutNotify(String strName, int bState, int iState) {
		ShadowGLThread.record("nativeonSDKLoginoutNotify(" + strName + "," + bState + "," + iState + ")");
	}

	@Implementation
	protected static void nativeonSdkQuitApp() {
		ShadowGLThread.record("nativeonSdkQuitApp");
	}

	/** The platform of this build. */
	@Implementation
	protected static int nativeSDKType() {
		ShadowGLThread.record("nativeSDKType");
		return ZxSDKConstDefines.SDK_DUOKU;
	}

	@Implementation
	protected static void nativeonSDKOpenLogin() {
		ShadowGLThread.record("nativeonSDKOpenLogin");
	}
}
