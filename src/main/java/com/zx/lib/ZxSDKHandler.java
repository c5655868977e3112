/*
 * Runs SDK calls on the thread that owns this Handler's looper. ZxSDKHelper posts messages whose
 * what is one of the command codes below and whose obj is the SDKImp. handleMessage sends each
 * code to a method that casts obj back and makes the matching SDK call. Charge and custom-action
 * arguments travel in the message Bundle under string keys that must match the ones ZxSDKHelper
 * writes. Unknown codes are ignored.
 */
package com.zx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zx.sdk.SDKImp;

import java.util.HashMap;

/**
 * The command codes are shared with ZxSDKHelper's senders, so a renumbered code must change on
 * both sides.
 */
public class ZxSDKHandler extends Handler {
    private ZxActivity mActivity;

    //handler响应消息的命令字
    public static final int HANDLER_DO_INITSDK=0;                         //初始化SDK信息, param:   void
    public static final int HANDLER_DO_LOGIN=1;                           //调用SDK的登录接口, param:   void
    public static final int HANDLER_DO_LOGINOUT=2;                        //调用SDK的注销接口, param:   void
    public static final int HANDLER_DO_SHOWSPRITE=3;                      //调用SDK的显示精灵接口, param:   void
    public static final int HANDLER_DO_HIDESPRITE=4;                      //调用SDK的隐藏精灵接口, param:   void
    public static final int HANDLER_DO_CHARGE=5;                          //调用SDK的付费接口, param:   string order, string serverurl, string callback, int count, string extra
    public static final int HANDLER_DO_SDKEXIT=6;                         //调用SDK的退出接口, param:   void
    public static final int HANDLER_DO_CHANGEACCOUNT=7;                   //调用SDK的切换账号接口, param:   void
    public static final int HANDLER_DO_QUITAPP=8;                         //调用SDK的退出界面, param:   void
    public static final int HANDLER_DO_CUSTOMACTION=9;                    //调用自定义扩展行为接口, param:  int customtype, hashmap<string,string> extradata

    public ZxSDKHandler(ZxActivity activity){
        this.mActivity=activity;
    }
    /**
     * Called on the looper thread. For every known code msg.obj must be an SDKImp, or the cast in
     * the chosen method throws ClassCastException.
     */
    public void handleMessage(Message msg){
        // process incoming messages here
        switch (msg.what) {
            case HANDLER_DO_INITSDK:
                sdkDoInit(msg);
                break;
            case HANDLER_DO_LOGIN:  //登录
                sdkDoLogin(msg);
                break;
            case HANDLER_DO_LOGINOUT:
                sdkDoLoginOut(msg);
                break;
            case HANDLER_DO_SHOWSPRITE:
                sdkDoShowSprite(msg);
                break;
            case HANDLER_DO_HIDESPRITE:
                sdkDoHideSprite(msg);
                break;
            case HANDLER_DO_CHARGE:
                sdkDoCharge(msg);
                break;
            case HANDLER_DO_SDKEXIT:
                sdkDoExit(msg);
                break;
            case HANDLER_DO_CHANGEACCOUNT:
                sdkDoChangeAccount(msg);
                break;
            case HANDLER_DO_QUITAPP:
                sdkDoQuitApp(msg);
                break;
            case HANDLER_DO_CUSTOMACTION:
                sdkDoCustomAction(msg);
                break;
            default:
                break;
        }
    }

    private void sdkDoInit(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.initSDK();
    }

    private void sdkDoLogin(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.sdkDoLogin();
    }

    private void sdkDoLoginOut(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.sdkLoginOut();
    }

    private void sdkDoShowSprite(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.sdkShowSprite();
    }

    private void sdkDoHideSprite(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.sdkHideSprite();
    }

    private void sdkDoCharge(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        // A missing key yields null for strings and 0 for the count, so a message without data
        // still reaches sdkCharge.
        Bundle bundle=msg.getData();
        String buyOrder=bundle.getString("Order");
        String buyServerURL=bundle.getString("ServerURL");
        String buyServerCallback=bundle.getString("Callback");
        int buyCount=bundle.getInt("Count");
        String buyExtra=bundle.getString("Extra");
        sdkImpObj.sdkCharge(buyOrder,buyServerURL,buyServerCallback,buyCount,buyExtra);
    }

    private void sdkDoExit(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.sdkExit();
    }

    private void sdkDoChangeAccount(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.sdkChangeAccount();
    }

    private void sdkDoQuitApp(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        sdkImpObj.sdkQuitApp();
    }

    private void sdkDoCustomAction(Message msg){
        SDKImp sdkImpObj=((SDKImp)msg.obj);
        Bundle bundle=msg.getData();
        int iCustomType=bundle.getInt("CustomType");
        // Unchecked cast. ZxSDKHelper stores a HashMap under "ExtraData", and a null map passes
        // through as null.
        HashMap<String,String> mData=(HashMap<String,String>)bundle.getSerializable("ExtraData");
        sdkImpObj.sdkCustomAction(iCustomType,mData);
    }
}
