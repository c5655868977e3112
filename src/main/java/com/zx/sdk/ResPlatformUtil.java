/*
 * Holds fixed constants for the integrated platform SDK: its numeric ID, its name, its resource
 * root folder, its interface slot and the drawable IDs for the skip button's three states.
 */
package com.zx.sdk;

public class ResPlatformUtil {

    // SDK的ID
	public static final int iSDKID = 1007;

	// sDKName就是当前接入平台SDK的名字
	public static final String  sSDKName = "DuoKu";

	// sResRootFolderName就是SDK图片资源的根文件夹
	public static final String  sResRootFolderName = "zm_DuoKu";
	
	// SDK注册在第几个接口里面了
	public static final int     iSDKInterface = 8;
	
	// 跳过按钮图片ID
	public static final int     iSkipButtonNormalID  = com.zx.xgame.DK.R.drawable.normal;
	public static final int     iSkipButtonPressedID = com.zx.xgame.DK.R.drawable.pressed;
	public static final int     iSkipButtonFocusID   = com.zx.xgame.DK.R.drawable.focused;
}
