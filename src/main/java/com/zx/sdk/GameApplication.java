/*
 * Initializes the Baidu game SDK once when the application process is created, then logs a
 * message.
 */
package com.zx.sdk;

import android.app.Application;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;

public class GameApplication  extends Application 
{
	@Override 
    public void onCreate() { 
        super.onCreate(); 
        BDGameSDK.initApplication(this);
        Log.i("zm_baidu", "onCreate sdk successful");
    }  
}
