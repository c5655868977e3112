package com.zx.lib;

/**
 * SDK type codes. These values are compared with what nativeSDKType() returns, so they must keep
 * matching the native side. Add new codes at the end and don't renumber existing ones.
 */
public class ZxSDKConstDefines {
    //SDK类型枚举
    public static final int SDK_SELF=0;      //自身SDK
    public static final int SDK_OPP=1;      //OPP SDK
    public static final int SDK_91=2;        //91SDK
    public static final int SDK_360=3;       //360SDK
    public static final int SDK_LENOVE=4;    //Lenove SDK
    public static final int SDK_HUAWEI=5;    //华为SDK
    public static final int SDK_XIAMI=6;     //虾米SDK
    public static final int SDK_UC=7;        //UCSDK
    public static final int SDK_DUOKU=8;     //多酷SDK
    public static final int SDK_WDJ=9;      //WDJSDK
    public static final int SDK_ANZHI=10;    //安智SDK
    public static final int SDK_MOBILEMM=11; //移动MMSDK
    public static final int SDK_AMIGO=12;    //AMIGOSDK
    public static final int SDK_ANDROIDLEDOU=13; //androidledouSDK
    public static final int SDK_DOWNJOY=14;  //downjoy SDK
	public static final int SDK_VIVO=15;	//Vivo sdk
	public static final int SDK_GFAN=16;	//gfan sdk
	public static final int SDK_YYH=17;	//YYH sdk
	public static final int SDK_SG=18;	//SG sdk
	public static final int SDK_U96=19;	//U96 sdk
	public static final int SDK_KUPAI=20;	//酷派sdk
	public static final int SDK_YYB=21;	//应用宝sdk
	public static final int SDK_HW=22;	//HW sdk
	public static final int SDK_MOBILEMANAGER=23; //mobilemanager sdk
	public static final int SDK_YXTT=24; //YXTT sdk
	public static final int SDK_OUWAN=25; //ouwan sdk
	public static final int SDK_NDUO=26; //nuoduo sdk
	public static final int SDK_DOUDOU=27; //doudou sdk
	public static final int SDK_SY07073=28; //SY07073 sdk
	public static final int SDK_XMW=29; //XMW sdk
	public static final int SDK_MZ=30; //魅族sdk
	public static final int SDK_QQL=31; //QQL sdk
	public static final int SDK_YYC=32; //YYC sdk
	public static final int SDK_YJ=33; //YJ sdk
}
