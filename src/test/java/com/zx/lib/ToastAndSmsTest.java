/*
 * Two checks that need no activity: ToastUtil keeps one Toast and swaps its text, and SmsReceiver
 * drops its own registration on its first broadcast.
 */
package com.zx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastAndSmsTest {

	/** Runs the main looper until the toast ToastUtil posts from its own thread is shown. */
	private static Toast shownToast(String text) throws InterruptedException {
		// Stops as soon as the latest toast shows the wanted text; if it never does, the assert
		// reports the last text seen.
		for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			GameTestBase.idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		return ShadowToast.getLatestToast();
	}

	@Test
	public void toastIsReusedWithTextReplaced() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ToastUtil.showMessage(app, "first");
		Toast first = shownToast("first");
		ToastUtil.showMessage(app, "second");
		// The same Toast object both times; only its text differs.
		assertEquals(first, shownToast("second"));
	}

	@Test
	public void smsReceiverUnregistersOnFirstBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		SmsReceiver receiver = new SmsReceiver();
		// RECEIVER_NOT_EXPORTED limits the registration to broadcasts from inside the app.
		app.registerReceiver(receiver, new IntentFilter(SmsReceiver.X_SMS_SEND_ACTION), Context.RECEIVER_NOT_EXPORTED);
		ShadowApplication shadow = shadowOf(app);
		assertTrue(shadow.hasReceiverForIntent(new Intent(SmsReceiver.X_SMS_SEND_ACTION)));
		app.sendBroadcast(new Intent(SmsReceiver.X_SMS_SEND_ACTION));
		GameTestBase.idle();
		// Once the broadcast is handled, no receiver remains for the action.
		assertFalse(shadow.hasReceiverForIntent(new Intent(SmsReceiver.X_SMS_SEND_ACTION)));
	}
}
