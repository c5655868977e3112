/*
 * Exercises ZxSDKHelper's static entry points, with a launched activity, against the recording SDK
 * and engine: init, login, charge, account switching, logout, quit and lifecycle forwarding. The
 * checks run after idle() has run the main looper. login() sets the account the SDK will report
 * and runs a login to completion. Each result code is checked by the exact notify string the
 * engine gets.
 */
package com.zx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.PayOrderInfo;
import com.zx.engine.ShadowGLThread;
import com.zx.sdk.SDKImp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;

public class SDKTest extends GameTestBase {

	private static boolean engineGot(String call) {
		return ShadowGLThread.getCalls().contains(call);
	}

	/**
	 * Sets the account the SDK returns, then logs in and runs queued main-thread work so the
	 * result is delivered.
	 */
	private void login(String uid, String token) {
		BDGameSDK.setAccount(uid, token);
		ZxSDKHelper.sdkDoLogin();
		idle();
	}

	@Test
	public void initPassesSettingAndAsksForAnnouncementsAfterSuccess() throws Exception {
		launch();
		ZxSDKHelper.initSDK();
		BDGameSDKSetting setting = BDGameSDK.getSetting();
		assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, setting.getOrientation());
		assertEquals(BDGameSDKSetting.Domain.RELEASE, setting.getDomain());
		List<String> calls = BDGameSDK.getCalls();
		// Announcement info is requested right after init, and nothing else follows it.
		assertEquals(List.of("init", "getAnnouncementInfo"), calls.subList(calls.indexOf("init"), calls.size()));
	}

	@Test
	public void loginSuccessFillsUserInfoAndFailuresAreReported() throws Exception {
		launch();
		login("1001", "token-1");
		SDKUserInfo user = ZxSDKHelper.getUserInfo();
		assertEquals("1001", user.getUserID());
		// The token is stored as the user name.
		assertEquals("token-1", user.getUserName());
		assertTrue(engineGot("nativeonLoginSuccess(1001,token-1)"));
		assertTrue(BDGameSDK.isFloatViewShown());
		assertNotNull(BDGameSDK.getChangeAccountListener());
		assertNotNull(BDGameSDK.getSessionInvalidListener());

		// After reset no account is set, so the next login ends as a user quit (-20), reported as
		// Login Quit with SDK_ERROR_CLOSE_LOGIN.
		BDGameSDK.reset();
		ZxSDKHelper.sdkDoLogin();
		idle();
		assertTrue(engineGot("nativeonLoginFailedNotify(Login Quit," + SDKErrorCode.SDK_ERROR_CLOSE_LOGIN + ",-20)"));
		BDGameSDK.setNextLoginResult(-21);
		ZxSDKHelper.sdkDoLogin();
		idle();
		// -21 maps to LoginFailed with SDK_ERROR_LOGIN_FAIL; the raw result code comes last.
		assertTrue(engineGot("nativeonLoginFailedNotify(LoginFailed," + SDKErrorCode.SDK_ERROR_LOGIN_FAIL + ",-21)"));
	}

	@Test
	public void chargeBuildsOrderAndMapsEachAnswer() throws Exception {
		launch();
		login("1001", "token-1");
		ZxSDKHelper.sdkCharge("order-7", "http://pay.example/notify", "callback-7", 6, "extra");
		idle();
		PayOrderInfo order = BDGameSDK.getLastOrder();
		assertEquals("order-7", order.getCooperatorOrderSerial());
		// The product name is the amount followed by a fixed suffix; the price in cents is 10 per
		// unit, so 6 gives 60, with ratio 10.
		assertEquals("6元宝", order.getProductName());
		assertEquals(60L, order.getTotalPriceCent());
		assertEquals(10, order.getRatio());
		// The callback text goes into extInfo and the logged-in uid into cpUid.
		assertEquals("callback-7", order.getExtInfo());
		assertEquals("1001", order.getCpUid());
		// nothing set: unpaid
		assertTrue(engineGot("nativeonChargeNotify(退出支付," + SDKErrorCode.SDK_ERROR_CHARGE_CLOSE + ",1)"));

		// 0 maps to success; -31 and -32 both map to the close code with -1.
		BDGameSDK.setNextPayResult(0);
		ZxSDKHelper.sdkCharge("order-8", null, "cb", 1, null);
		idle();
		assertTrue(engineGot("nativeonChargeNotify(支付成功," + SDKErrorCode.SDK_ERROR_CHARGE_SUCCESS + ",0)"));
		for (int answer : new int[] { -31, -32 }) {
			// Cleared on each pass, so a notice left from the previous answer cannot satisfy the
			// check.
			ShadowGLThread.reset();
			BDGameSDK.setNextPayResult(answer);
			ZxSDKHelper.sdkCharge("order-9", null, "cb", 1, null);
			idle();
			assertTrue(engineGot("nativeonChargeNotify(支付失败," + SDKErrorCode.SDK_ERROR_CHARGE_CLOSE + ",-1)"));
		}
	}

	@Test
	public void accountSwitchLogsOutWaitsAndLogsInAgain() throws Exception {
		launch();
		login("1001", "token-1");
		BDGameSDK.setAccount("2002", "token-2");
		// A switch answer of 0 first reports a logout and shows a waiting dialog; the new login
		// arrives only later.
		BDGameSDK.getChangeAccountListener().onResponse(0, "switched", null);
		assertTrue(engineGot("nativeonSDKLoginoutNotify(切换账号," + SDKErrorCode.SDK_ERROR_LOGIN + ",-1)"));
		assertTrue(SDKImp.mAutoLoginWaitingDlg.isShowing());
		assertFalse(engineGot("nativeonLoginSuccess(2002,token-2)"));
		// Polls for up to about 6 s, running the looper on each pass, for the delayed login.
		for (int i = 0; i < 60 && !engineGot("nativeonLoginSuccess(2002,token-2)"); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(engineGot("nativeonLoginSuccess(2002,token-2)"));
		// The dialog field is cleared once the new login succeeds.
		assertNull(SDKImp.mAutoLoginWaitingDlg);

		// while logged in, the floating window's quit and failure are not reported
		BDGameSDK.getChangeAccountListener().onResponse(-20, "closed", null);
		assertFalse(engineGot("nativeonLoginFailedNotify(Login Quit," + SDKErrorCode.SDK_ERROR_CLOSE_LOGIN + ",-20)"));
		BDGameSDK.setNextLoginResult(-21);
		ZxSDKHelper.sdkDoLogin();
		idle();
		// A failed login leaves the user logged out, so the listener's -20 and -21 are reported
		// again; reset keeps only these two notices.
		ShadowGLThread.reset();
		BDGameSDK.getChangeAccountListener().onResponse(-20, "closed", null);
		BDGameSDK.getChangeAccountListener().onResponse(-21, "failed", null);
		assertTrue(engineGot("nativeonLoginFailedNotify(Login Quit," + SDKErrorCode.SDK_ERROR_CLOSE_LOGIN + ",-20)"));
		assertTrue(engineGot("nativeonLoginFailedNotify(LoginFailed," + SDKErrorCode.SDK_ERROR_LOGIN_FAIL + ",-21)"));

		BDGameSDK.getSessionInvalidListener().onResponse(0, "invalid", null);
		// Session-invalid answers reach the engine as a logout notice.
		assertTrue(engineGot("nativeonSDKLoginoutNotify(会话失效," + SDKErrorCode.SDK_ERROR_LOGIN + ",-1)"));
	}

	@Test
	public void logoutChangeAccountHideSpriteCustomActionAndQuit() throws Exception {
		launch();
		login("1001", "token-1");
		ZxSDKHelper.skdLoginOut();
		idle();
		// Logging out clears the SDK's uid; a change of account then sends the same
		// session-invalid notice.
		assertNull(BDGameSDK.getLoginUid());
		ZxSDKHelper.sdkChangeAccount();
		idle();
		assertTrue(engineGot("nativeonSDKLoginoutNotify(会话失效," + SDKErrorCode.SDK_ERROR_LOGIN + ",-1)"));
		ZxSDKHelper.sdkHideSprite();
		ZxSDKHelper.sdkCustomAction(1, new HashMap<String, String>());
		idle();
		// After hiding the sprite and custom action 1 with an empty map, the float view is hidden.
		assertFalse(BDGameSDK.isFloatViewShown());
		ZxSDKHelper.sdkQuitApp();
		idle();
		// Quitting both calls gameExit and finishes the activity.
		assertTrue(BDGameSDK.getCalls().contains("gameExit"));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void exitFinishesActivityAfterSdkAnswer() throws Exception {
		launch();
		ZxSDKHelper.sdkExit();
		// No idle() is needed here: the exit answer and the finish happen synchronously.
		assertTrue(BDGameSDK.getCalls().contains("gameExit"));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void pauseAndResumeReachSdkOnlyWhileLoggedIn() throws Exception {
		launch();
		mController.pause().resume();
		// Before login, pause and resume never reach the SDK.
		assertFalse(BDGameSDK.getCalls().contains("onPause"));
		assertFalse(BDGameSDK.getCalls().contains("onResume"));
		login("1001", "token-1");
		BDGameSDK.reset();
		mController.pause().resume();
		// For each step the ad page is called first, then analytics, then the SDK itself.
		assertEquals(List.of("adPage.onPause", "analytics.onPause", "onPause", "adPage.onResume",
				"analytics.onResume", "onResume"), BDGameSDK.getCalls());
		BDGameSDK.reset();
		close();
		// close pauses, stops and destroys; stop and destroy reach only the ad page.
		assertEquals(List.of("adPage.onPause", "analytics.onPause", "onPause", "adPage.onStop", "adPage.onDestroy"),
				BDGameSDK.getCalls());
	}

	@Test
	public void normalQuitAppTellsEngineOnlyOnConfirm() throws Exception {
		launch();
		ZxSDKHelper.normalQuitApp();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button closes the dialog without telling the engine; only the positive
		// button sends the quit call.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(engineGot("nativeonSdkQuitApp"));
		ZxSDKHelper.normalQuitApp();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engineGot("nativeonSdkQuitApp"));
	}
}
