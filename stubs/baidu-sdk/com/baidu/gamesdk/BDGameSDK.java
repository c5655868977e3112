// Stand-in for the Baidu game SDK (login, payment, account switch), a sign-in and billing
// service that no registry serves. It keeps what the game asks of it, in order, and answers as
// the SDK would: login succeeds only for an account that a test's own call has given, and a
// payment stays unpaid (cancelled) unless a test's own call sets its answer.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class BDGameSDK {
	private static final int LOGIN_CLOSED = -20;
	private static final int PAY_CANCELLED = -30;

	private static final List<String> sCalls = new ArrayList<String>();
	private static Application sApplication;
	private static BDGameSDKSetting sSetting;
	private static String sUid;
	private static String sAccessToken;
	private static Integer sNextLoginResult;
	private static int sNextPayResult = PAY_CANCELLED;
	private static PayOrderInfo sLastOrder;
	private static boolean sFloatViewShown;
	private static IResponse<Void> sChangeAccountListener;
	private static IResponse<Void> sSessionInvalidListener;

	static synchronized void record(String call) {
		sCalls.add(call);
	}

	public static synchronized List<String> getCalls() {
		return new ArrayList<String>(sCalls);
	}

	public static void initApplication(Application application) {
		sApplication = application;
		record("initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		sSetting = setting;
		record("init");
		response.onResponse(0, "init success", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		record("getAnnouncementInfo");
	}

	public static void showFloatView(Activity activity) {
		sFloatViewShown = true;
		record("showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		sFloatViewShown = false;
		record("closeFloatView");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void login(IResponse<Void> response) {
		record("login");
		int result = sUid != null ? 0 : LOGIN_CLOSED;
		if (sNextLoginResult != null) {
			result = sNextLoginResult;
			sNextLoginResult = null;
		}
		response.onResponse(result, result == 0 ? "login success" : "login failed", null);
	}

	public static String getLoginUid() {
		return sUid;
	}

	public static String getLoginAccessToken() {
		return sAccessToken;
	}

	public static void logout() {
		record("logout");
		sUid = null;
		sAccessToken = null;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		sChangeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sSessionInvalidListener = listener;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		record("pay");
		sLastOrder = order;
		int result = sNextPayResult;
		sNextPayResult = PAY_CANCELLED;
		response.onResponse(result, result == 0 ? "paid" : "not paid", order);
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		record("gameExit");
		listener.onGameExit();
	}

	// What a test reads back, and what only a test's own call sets.

	public static Application getApplication() {
		return sApplication;
	}

	public static BDGameSDKSetting getSetting() {
		return sSetting;
	}

	public static boolean isFloatViewShown() {
		return sFloatViewShown;
	}

	public static PayOrderInfo getLastOrder() {
		return sLastOrder;
	}

	public static IResponse<Void> getChangeAccountListener() {
		return sChangeAccountListener;
	}

	public static IResponse<Void> getSessionInvalidListener() {
		return sSessionInvalidListener;
	}

	public static void setAccount(String uid, String accessToken) {
		sUid = uid;
		sAccessToken = accessToken;
	}

	public static void setNextLoginResult(int result) {
		sNextLoginResult = result;
	}

	public static void setNextPayResult(int result) {
		sNextPayResult = result;
	}

	public static synchronized void reset() {
		sCalls.clear();
		sSetting = null;
		sUid = null;
		sAccessToken = null;
		sNextLoginResult = null;
		sNextPayResult = PAY_CANCELLED;
		sLastOrder = null;
		sFloatViewShown = false;
		sChangeAccountListener = null;
		sSessionInvalidListener = null;
	}
}
