/*
 * Adapts the Baidu game SDK to the ZxSDKHelper interface, so each sdk* call from the host is
 * forwarded to BDGameSDK and the SDK's callbacks come back through the helper's native notify
 * methods. A successful login sets mIsLogIn, stores the user ID that sdkCharge sends, registers
 * the account-switch and session listeners, and shows the float view. Pause and resume are
 * forwarded only while mIsLogIn is true. Switching account from the float window shows a static
 * progress dialog and reports a logout, then a delay thread posts to the handler, which logs in
 * again.
 */
package com.zx.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.zx.lib.SDKErrorCode;
import com.zx.lib.SDKUserInfo;
import com.zx.lib.ToastUtil;
import com.zx.lib.ZxSDKHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKImp implements ZxSDKHelper.ZxSDKImp
{
	/**
	 * Static, so one waiting dialog is shared by every instance; startWaiting replaces it, and
	 * stopWaiting clears it only while it is showing.
	 */
	public static ProgressDialog mAutoLoginWaitingDlg = null;

	private Activity mContext=null;
	private ZxSDKHelper mSDKHelper = null;
	
	private ToastUtil mToast = null;
	private ActivityAdPage mActivityAdPage = null;
	private ActivityAnalytics mActivityAnalytics = null;
	private String Tag = "zm_dk";
	/**
	 * True only after a successful login callback; it decides whether pause and resume are
	 * forwarded and whether switch-listener errors reach the host.
	 */
	private boolean mIsLogIn = false;
	
	/**
	 * Login UID from the last successful login or account switch; each charge sends it as the CP
	 * user ID, and it stays empty before any login.
	 */
	private String userid = "";
	/**
	 * Assigned only when the account is switched from the float window.
	 */
	private String token = "";

	// 构造函数
	public SDKImp( Activity context, ZxSDKHelper mHelper )
	{
		// Starts false, so pause and resume go nowhere until a login succeeds.
		mIsLogIn = false;

		// 获得上下文信息
		mContext = context;
		mSDKHelper = mHelper;

		mToast = new ToastUtil();
		Log.i(Tag, "SDKImp successful");
		
		mActivityAnalytics = new ActivityAnalytics(mContext);
		// The close listener is empty, so closing the ad page triggers nothing here.
		mActivityAdPage = new ActivityAdPage(mContext, new ActivityAdPage.Listener() {
            
            public void onClose() {
            }
        });
	}

	public void initSDK()
	{
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting(); 
		mBDGameSDKSetting.setAppID(0);
		mBDGameSDKSetting.setAppKey("YOUR_APP_KEY");
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		// The callback only logs, except that result 0 also requests the announcement info; any
		// other code is logged as a failure.
		BDGameSDK.init(mContext, mBDGameSDKSetting,
				new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						switch (resultCode) {
							case 0: {
								Log.i(Tag, "init sdk successful");
								BDGameSDK.getAnnouncementInfo(mContext);
							}
							break;
							default: {
								Log.e(Tag, "init sdk fail");
								break;
							}
						}
					}
				}
		);
	}

	public void startWaiting()
	{
		// Dismisses any dialog still showing, so two waiting dialogs are never stacked.
		stopWaiting();

		mAutoLoginWaitingDlg = new ProgressDialog(mContext);
		mAutoLoginWaitingDlg.setTitle("提示");
		mAutoLoginWaitingDlg.setMessage("切换账号中...");
		mAutoLoginWaitingDlg.show();
	}

	public void stopWaiting()
	{
		if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing())
		{
			mAutoLoginWaitingDlg.dismiss();
			mAutoLoginWaitingDlg = null;
		}
	}

	//handler，用于处理message消息
		Handler handler=new Handler(){
			// Handler() with no arguments binds to the looper of the thread that constructs
			// SDKImp, so message 1 from the delay thread closes the dialog and starts the login
			// again on that thread.
			public void handleMessage(Message msg){
				//消息1：关闭等待框并重新登录
				if(msg.what==1){
					stopWaiting();
					sdkDoLogin();
				}
			}
		};

	private void setSuspendWindowChangeAccountListener() {
		Log.i(Tag, "setSuspendWindowChangeAccountListener enter11");
		BDGameSDK.setSuspendWindowChangeAccountListener(
			new IResponse<Void>() {
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					Log.i(Tag, "setSuspendWindowChangeAccountListener login resultCode is " + resultCode);
					switch (resultCode) {
						case 0:
						{
							// Result 0 means the account was switched: the new UID and token are
							// kept, the host is told the old session ended, and after about 3.5
							// seconds message 1 opens the login again.
							userid=BDGameSDK.getLoginUid();
							token=BDGameSDK.getLoginAccessToken();

							startWaiting();

							mSDKHelper.nativeonSDKLoginoutNotify("切换账号", SDKErrorCode.SDK_ERROR_LOGIN, -1);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try
									{
										// The interrupt is swallowed, so an interrupted sleep
										// still sends the message, just earlier.
										Thread.sleep(3500);
									}
									catch (InterruptedException e)
									{
									}

									// 发消息
									handler.sendEmptyMessage(1);
								}
							}).start();
						}
						break;
						case -20: {
							// Quit (-20) and failure (-21) are reported only while no login has
							// succeeded; once logged in, they are ignored.
							if( !mIsLogIn )
							{
								mSDKHelper.nativeonLoginFailedNotify("Login Quit", SDKErrorCode.SDK_ERROR_CLOSE_LOGIN, resultCode);
							}
						}
						break;
						case -21: {
							if( !mIsLogIn )
							{
								mSDKHelper.nativeonLoginFailedNotify("LoginFailed", SDKErrorCode.SDK_ERROR_LOGIN_FAIL, resultCode);
							}
						}
						break;
					}
				}
			}
		);
		
	}
	
	private void setSessionInvalidListener() {
		BDGameSDK.setSessionInvalidListener(			
			new IResponse<Void>() {
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					switch (resultCode) {
					case 0: {
							// Only result 0 is handled: the host is told the session ended so it
							// can log in again.
							mSDKHelper.nativeonSDKLoginoutNotify("会话失效", SDKErrorCode.SDK_ERROR_LOGIN, -1);
					}
					break;
				}
			}
		}
	);
		
	}
	
	public void sdkDoLogin()
	{
		BDGameSDK.login(
				new IResponse<Void>() {
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						Log.i(Tag, "login resultCode is " + resultCode);
						switch (resultCode) {

							case 0: {
								mIsLogIn = true;
								SDKUserInfo userInfo = mSDKHelper.getUserInfo();
								// The user name is filled with the access token, not a display
								// name, so the host receives the token in that field.
								userInfo.setUserID(BDGameSDK.getLoginUid());
								userInfo.setUserName(BDGameSDK.getLoginAccessToken());

								mSDKHelper.nativeonLoginSuccess(userInfo);

								userid = BDGameSDK.getLoginUid();
								// Both listeners are registered again on every successful login,
								// including the login that follows an account switch.
								setSuspendWindowChangeAccountListener();
								setSessionInvalidListener();
								BDGameSDK.showFloatView(mContext);
							}
							break;
							// -20 means the user closed the login; every other non-zero code is
							// reported as a login failure.
							case -20: {
								mIsLogIn = false;
								mSDKHelper.nativeonLoginFailedNotify("Login Quit", SDKErrorCode.SDK_ERROR_CLOSE_LOGIN, resultCode);
							}
							break;
							default: {
								mIsLogIn = false;
								mSDKHelper.nativeonLoginFailedNotify("LoginFailed", SDKErrorCode.SDK_ERROR_LOGIN_FAIL, resultCode);
							}
							break;
						}
					}
				}
		);
	}

	public void sdkCharge( String order, String serverURL, String callBack, int buyCount, String strExtra )
	{
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setCooperatorOrderSerial(order);
		// Example: buyCount 6 gives the product name "6元宝" and a total price of 60 cents, with the
		// ratio set to 10.
		payOrderInfo.setProductName(String.valueOf(buyCount)+"元宝");
		payOrderInfo.setTotalPriceCent(buyCount * 10L);
		payOrderInfo.setRatio(10);
		// The callBack argument travels as the extension info; besides it the order carries the
		// serial, name, price, ratio and UID.
		payOrderInfo.setExtInfo(callBack);
		payOrderInfo.setCpUid(userid);
		BDGameSDK.pay(payOrderInfo, null,
				new IResponse<PayOrderInfo>(){
                    public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                        String resultStr = "";
                        switch(resultCode) {
                            case 0:
                                resultStr = "支付成功:" + resultDesc;
                                mSDKHelper.nativeonChargeNotify("支付成功", SDKErrorCode.SDK_ERROR_CHARGE_SUCCESS, 0);
     							break;
                            // -30 is a user cancel, reported with code 1, while -31 (failure) and
                            // -32 (unknown result) both report CHARGE_CLOSE with -1.
                            case -30:
                                resultStr = "取消支付";
  								mSDKHelper.nativeonChargeNotify("退出支付", SDKErrorCode.SDK_ERROR_CHARGE_CLOSE, 1);
                                break;
                            case -31:
                                resultStr = "支付失败：" + resultDesc;
                                mSDKHelper.nativeonChargeNotify("支付失败", SDKErrorCode.SDK_ERROR_CHARGE_CLOSE, -1);
                                break;
                            // -32 runs on into default, which only breaks, so it acts as if it
                            // ended with its own break.
                            case -32:
                                resultStr = "订单已经提交，支付结果未知";
                                mSDKHelper.nativeonChargeNotify("支付失败", SDKErrorCode.SDK_ERROR_CHARGE_CLOSE, -1);
                            default:
                                break;
                        }
                        // Codes not listed leave resultStr empty and send the host nothing.
                        Log.i(Tag, "pay resultStr is " + resultStr);
                    }
                }
        );
  }
	
	/**
	 * Returns group 1 of the last match in source, or an empty string when nothing matches; a
	 * regex with no capturing group throws once it finds a match.
	 */
	public static String getMatcher(String regex, String source) {
        String result = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }
	
	public void sdkShowSprite()
	{		
	}

	public void sdkHideSprite()
	{
		// Closes only the float view shown after login; the login state is unchanged.
		BDGameSDK.closeFloatView(mContext);
	}

	public void sdkExit()
	{
		// The activity is finished only inside the exit callback, not right after this call
		// returns.
		BDGameSDK.gameExit(mContext,
				new OnGameExitListener() {
			            @Override
						public void onGameExit() {
                        mContext.finish();
						}
                    }
		);
	
	}

	public void sdkLoginOut()
	{
		// Only the SDK is logged out here; mIsLogIn and the stored UID keep their values.
		BDGameSDK.logout();
	}

	public void sdkChangeAccount()
	{
		Log.i(Tag, "enter sdkChangeAccount");
		// No SDK call is made; the host only gets the same session-ended notice that the session
		// listener sends.
		mSDKHelper.nativeonSDKLoginoutNotify("会话失效", SDKErrorCode.SDK_ERROR_LOGIN, -1);
	}

	public void sdkQuitApp()
	{
		sdkExit();
	}

	public void sdkOnPause()
	{
		Log.i(Tag, "enter sdkOnPause");
		// Skipped until a login has succeeded, so a pause before login reaches neither the ad
		// page, analytics nor the SDK.
		if( mIsLogIn )
		{
			mActivityAdPage.onPause();
			mActivityAnalytics.onPause();
			
			BDGameSDK.onPause(mContext);
		}
	}

	public void sdkOnDestroy()
	{	
		Log.i(Tag, "enter sdkOnDestroy");
		// Only the ad page is told of the destroy; analytics and the SDK get no call here.
		if (mActivityAdPage != null) {
            mActivityAdPage.onDestroy();
        }
	}

	public void sdkOnResume()
	{
		Log.i(Tag, "enter sdkOnResume");
		// Mirrors sdkOnPause, so nothing is forwarded until a login has succeeded.
		if( mIsLogIn )
		{		
			mActivityAdPage.onResume();
			mActivityAnalytics.onResume();
		
			BDGameSDK.onResume(mContext);
		}
	}

	public void sdkOnStop()
	{		
		Log.i(Tag, "enter sdkOnStop");
		// As in sdkOnDestroy, only the ad page is told of the stop.
		if (mActivityAdPage != null) {
            mActivityAdPage.onStop();
        }
	}

	/**
	 * This hook and the ones after it are empty, so these host calls have no effect.
	 */
	public void sdkExtraProcess( Intent intent )
	{
		
	}

	public void sdkCustomAction( int code, HashMap<String, String> param )
	{
		
	}

	public void sdkonActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

	public void sdkonRestart()
	{
		
	}

	public void sdkonStart()
	{
		
	}

	public void sdkOnSaveInstanceState( Bundle state )
	{
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


}
