/*
 * Shows toasts from any thread by posting work to the main looper's handler. Each call starts a
 * short-lived thread that only posts a task. The task reuses one shared Toast, guarded by synObj,
 * so a new message replaces the one on screen instead of queuing after it.
 */
package com.zx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {  
private static Handler handler = new Handler(Looper.getMainLooper());  
/**
 * Created lazily with the Context from the first call; later calls reuse it and ignore their own
 * Context.
 */
private static Toast toast = null ;  
private static Object synObj = new Object() ;  
  
    public static void showMessage(final Context act, final String msg) {  
        showMessage(act, msg, Toast.LENGTH_SHORT);  
    }  
  
    /**
     * Here msg is a string resource id, which Toast.makeText(Context, int, int) resolves.
     */
    public static void showMessage(final Context act, final int msg) {  
        showMessage(act, msg, Toast.LENGTH_SHORT);  
    }  
  
    public static void showMessage(final Context act, final String msg, final int len) {  
        new Thread(new Runnable(){  
            public void run() {  
                handler.post(new Runnable() {  
                    public void run() {  
                        synchronized (synObj) {  
                            if (toast != null) {  
                                // The shared toast is cancelled, given the new text and duration,
                                // and shown again.
                                toast.cancel();  
                                toast.setText(msg);  
                                toast.setDuration(len);  
                            } else {  
                                toast = Toast.makeText(act, msg, len);  
                            }  
                            toast.show();  
                        }  
                    }  
                });  
            }  
        }).start();  
    }  
  
    public static void showMessage(final Context act, final int msg, final int len){  
        new Thread(new Runnable(){  
            public void run() {  
                handler.post(new Runnable() {  
                    public void run() {  
                        synchronized (synObj) {  
                            if (toast != null) {  
                                toast.cancel();  
                                toast.setText(msg);  
                                toast.setDuration(len);  
                            } else {  
                                toast = Toast.makeText(act, msg, len);  
                            }  
                            toast.show();  
                        }  
                    }  
                });  
            }  
        }).start();  
    }  
  
    /**
     * Only hides the current toast; the instance is kept and reused by later showMessage calls.
     */
    public static void cancelMessage(){  
        new Thread(new Runnable(){  
            public void run() {  
                handler.post(new Runnable() {  
                    public void run() {  
                        synchronized (synObj) {  
                            if (toast != null) {  
                                toast.cancel();  
                            }  
                        }  
                    }  
                });  
            }  
        }).start();  
    }  
}
