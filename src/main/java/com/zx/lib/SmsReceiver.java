/*
 * A broadcast receiver that unregisters itself on the first broadcast it gets, so each
 * registration handles at most one delivery. The two public action strings are for callers to
 * register it with.
 */
package com.zx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsReceiver extends BroadcastReceiver {

        public static final String X_SMS_SEND_ACTION = "X_SMS_SEND_ACTIOIN";
        public static final String X_SMS_DELIVERED_ACTION = "X_SMS_RECV_ACTIOIN";

        @Override
        public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
        }
}
