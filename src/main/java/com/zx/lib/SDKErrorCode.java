/*
 * Integer result codes grouped by range: 0–999 for general SDK events, 1000–1999 for login and
 * 2000–2999 for charging. Each group opens with a base value that is the first number in its
 * range, and the specific codes count up from it.
 */
package com.zx.lib;

public class SDKErrorCode
{
	//sdk 错误码  0-999
	public static int SDK_ERROR_SDK = 0;
		public static int SDK_ERROR_INIT = 1;
		public static int SDK_ERROR_UPDATE_CANCEL = 2; //sdk取消更新
		public static int SDK_ERROR_SHOWHELLO = 3; //显示欢迎界面
		public static int SDK_ERROR_QUITLOGIN = 4;
		
	//登陆错误 1000-1999
	public static int SDK_ERROR_LOGIN = 1000;
		public static int SDK_ERROR_LOGIN_SUCCESS = 1001;
		public static int SDK_ERROR_LOGIN_FAIL = 1002;
		public static int SDK_ERROR_FORCE_RELOGIN = 1003;
		public static int SDK_ERROR_FAIL_GETUSERINFO = 1004; //获取用户信息失败
		public static int SDK_ERROR_CLOSE_LOGIN =1005;
		
	//充值错误码	2000-2999
	public static int SDK_ERROR_CHARGE = 2000;
		public static int SDK_ERROR_CHARGE_SUCCESS = 2001;
		public static int SDK_ERROR_CHARGE_FAIL = 2002;
		public static int SDK_ERROR_CHARGE_OVER = 2003;
		public static int SDK_ERROR_CHARGE_NEEDLOGIN = 2004;
		public static int SDK_ERROR_CHARGE_CLOSE = 2005;
}
