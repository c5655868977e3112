/*
 * Bridges native game code to a platform SDK. The constructor stores the activity and handler in
 * static fields, reads the SDK type from native code and creates the SDKImp. After that, the
 * static entry points either call it directly or post a command to ZxSDKHandler so it runs on that
 * handler's thread. Every entry point does nothing while no SDKImp exists, and instance methods
 * forward activity lifecycle events.
 */
package com.zx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zx.sdk.SDKImp;

import java.util.HashMap;

public class ZxSDKHelper {
	/**
	 * Contract that SDKImp fulfils; msdkImp holds the SDKImp through this type.
	 */
	public static interface ZxSDKImp{
		void initSDK();
		void sdkDoLogin();
		void sdkShowSprite();
		void sdkHideSprite();
		void sdkCharge(String strOrder,String ServerURL,String CallBack,int iCount, String strExtra);
		void sdkLoginOut();
		void sdkQuitApp();
		void sdkExit();

		/*onPause生命周期*/
		public void sdkOnPause();

		/*onStop生命周期*/
		public void sdkOnStop();

		/*onDestory生命周期*/
		public void sdkOnDestroy();
		
		public void sdkonRestart();
		
		public void sdkonStart();
		
		public void sdkonActivityResult(int requestCode, int resultCode,Intent data);
		
		public void sdkExtraProcess(Intent intent);
		
		public void sdkOnResume();
		
		public void sdkOnSaveInstanceState(Bundle outState);
		
		void sdkCustomAction(int iType,HashMap<String,String> mData);
		
		void sdkChangeAccount();
	}

	private static Activity mContext = null;// activity
	/**
	 * Set only by the constructor; while it is null, every static call is a no-op.
	 */
	private static ZxSDKImp msdkImp=null;
	/**
	 * Assigned together with msdkImp, so the posting methods depend on the constructor having
	 * received a non-null handler.
	 */
	private static ZxSDKHandler sHandler;//消息机制
	private static int mSdkType;//SDK类型

	/**
	 * One shared instance for the process; getUserInfo returns this same object each time.
	 */
	private static SDKUserInfo mUserInfo = new SDKUserInfo();	/* 用户信息 */

	// c++端接口函数
	public static native void nativeonInitSDKNotify(String strName, int bState, int iStateData);
	/**
	 * Implemented natively; these report init, login, charge, logout and quit results back to the
	 * C++ side.
	 */
	public static native void nativeonLoginSuccess(SDKUserInfo mUserInfo);
	public static native void nativeonLoginFailedNotify(String strName, int bState, int iStateData);
	public static native void nativeonChargeNotify(String strName, int bState, int iState);
	public static native void nativeonSDKLoginoutNotify(String strName, int bState, int iState);
	public static native void nativeonSdkQuitApp();
	public static native int nativeSDKType();
	public static native void nativeonSDKOpenLogin();
	
	//初始化
	public  ZxSDKHelper(Activity act, ZxSDKHandler handler){
		mContext = act;
		sHandler = handler;
		// Queried from native code before SDKImp is built and kept in mSdkType.
		mSdkType=nativeSDKType();
		// Passes this helper to SDKImp. Because the fields are static, building a second helper
		// replaces the first one's state.
		msdkImp=new SDKImp(mContext,this);
	}
	
	public ZxSDKImp getSDKImp(){
        return msdkImp;
    }

	//初始化
	public static void initSDK(){
		// Runs on the caller's thread, unlike login, charge and the other posted commands.
		if(msdkImp!=null)
				msdkImp.initSDK();
	}
	
	public static void sdkDoLogin(){
		if(msdkImp!=null)
		{	
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_LOGIN;
			msg.obj=msdkImp;
			// The handler runs the login on its own thread; this method returns as soon as the
			// message is queued.
			sHandler.sendMessage(msg);
		}
	}
	
	public static void sdkShowSprite(){
		if(msdkImp!=null)
		{
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_SHOWSPRITE;
			msg.obj=msdkImp;
			sHandler.sendMessage(msg);
		}
	}
	
	public static void sdkHideSprite(){
		if(msdkImp!=null)
		{
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_HIDESPRITE;
			msg.obj=msdkImp;
			sHandler.sendMessage(msg);
		}
	}

	//付费函数
	public static void sdkCharge(String strOrder,String ServerURL,String CallBack,int iCount, String strExtra){
		if(msdkImp!=null)
		{
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_CHARGE;
			msg.obj=msdkImp;
			// These keys match the ones ZxSDKHandler.sdkDoCharge reads; renaming one side leaves
			// the other reading null or 0.
			Bundle bundle=new Bundle();
			bundle.putString("Order", strOrder);
			bundle.putString("ServerURL", ServerURL);
			bundle.putString("Callback", CallBack);
			bundle.putInt("Count", iCount);
			bundle.putString("Extra", strExtra);
			msg.setData(bundle);
			sHandler.sendMessage(msg);
		}
	}

	//退出函数
	public static void sdkExit(){
		// Also called directly rather than posted to the handler.
		if(msdkImp!=null)
			msdkImp.sdkExit();
	}
	
	//注销函数
	public static void skdLoginOut(){
		if(msdkImp!=null)
		{
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_LOGINOUT;
			msg.obj=msdkImp;
			sHandler.sendMessage(msg);
		}
	}

	//切换账号函数
	public static void sdkChangeAccount(){
		if(msdkImp!=null)
		{
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_CHANGEACCOUNT;
			msg.obj=msdkImp;
			sHandler.sendMessage(msg);
		}
	}

	//获取用户信息函数
	public static SDKUserInfo getUserInfo(){
		return mUserInfo;
	}

	//处理sdk退出接口
	public static void sdkQuitApp(){
		if(msdkImp!=null)
		{
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_QUITAPP;
			msg.obj=msdkImp;
			sHandler.sendMessage(msg);
		}
	}

	//退出提示框
	public static void normalQuitApp(){
		// Needs mContext from the constructor and, like any dialog, the UI thread. Cancel only
		// closes the dialog; confirm tells native code to quit.
		new AlertDialog.Builder(mContext).setTitle("退出确认").setMessage("您确定退出游戏？").
  	   	setNegativeButton("取消",new DialogInterface.OnClickListener() 
  	   	{  
  	   		@Override
  	   		public void onClick(DialogInterface dialog, int which) 
  	   		{  
	   		}   
  	   	}).setPositiveButton("确定",new DialogInterface.OnClickListener() 
  	   	{ 
  	   		@Override
			public void onClick(DialogInterface dialog, int whichButton) 
  	   		{  
  	   			nativeonSdkQuitApp();
  	   		} }).show(); 
	}
	
	public void sdkOnStop() {
		if(msdkImp!=null)
			msdkImp.sdkOnStop();
	}

	public void sdkOnPause() {
		if(msdkImp!=null)
			msdkImp.sdkOnPause();
	}

	public void sdkOnDestroy() {
		if(msdkImp!=null)
			msdkImp.sdkOnDestroy();
	}
	public void sdkOnResume(){
		 if(msdkImp!=null)
			msdkImp.sdkOnResume();
	 }
	
	public void sdkExtraProcess(Intent intent){
		if(msdkImp!=null)
			msdkImp.sdkExtraProcess(intent);
	}	
	
	public void sdkonActivityResult(int requestCode, int resultCode,Intent data){
		if(msdkImp!=null)
			msdkImp.sdkonActivityResult(requestCode, resultCode, data);
	}
	
	public void sdkOnSaveInstanceState(final Bundle outState)
	{
		if(msdkImp!=null){
			msdkImp.sdkOnSaveInstanceState(outState);
		}
	}
	
	public void sdkonRestart(){
		if(msdkImp!=null)
			msdkImp.sdkonRestart();
	}
	
	public void sdkonStart(){
		if(msdkImp!=null){
			msdkImp.sdkonStart();
		}
	}
	
	/**
	 * 调用自定义扩展接口函数
	 * @param iType,调用类型
	 * @param mData, 调用参数
	 * */
	public static void sdkCustomAction(int iType,HashMap<String,String> mData){
		if(msdkImp!=null)
		{
			Message msg = new Message();
			msg.what=ZxSDKHandler.HANDLER_DO_CUSTOMACTION;
			msg.obj=msdkImp;
			Bundle bundle=new Bundle();
			bundle.putInt("CustomType", iType);
			// HashMap is Serializable, so it fits in a Bundle; ZxSDKHandler reads it back under
			// "ExtraData" along with "CustomType".
			bundle.putSerializable("ExtraData", mData);
			msg.setData(bundle);
			sHandler.sendMessage(msg);
		}
	}
}
