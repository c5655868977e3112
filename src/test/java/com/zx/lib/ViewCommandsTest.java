/*
 * Drives ZxHandler with Messages the way the engine would. Each Message carries a Bundle whose
 * "viewFlag" names the target view, plus keys for that command. The tests then check the resulting
 * EditText, window and WebView state, and the engine calls kept by ShadowGLThread. Flags come from
 * allocViewFlag, and a flag is handed out again once its view is removed.
 */
package com.zx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zx.engine.ShadowGLThread;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class ViewCommandsTest extends GameTestBase {

	/**
	 * Set by each test right after launch, before any send or createText call uses it.
	 */
	private ZxHandler mHandler;

	/**
	 * keysAndValues alternates key and value. An Integer, Boolean or Float goes in as that type,
	 * and anything else is cast to String, so a Long value would throw ClassCastException. An odd
	 * count fails on the missing last value. viewFlag is null for commands not aimed at a view.
	 */
	private void send(int what, String viewFlag, Object... keysAndValues) {
		Bundle b = new Bundle();
		b.putString("viewFlag", viewFlag);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object value = keysAndValues[i + 1];
			if (value instanceof Integer) {
				b.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				b.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				b.putFloat(key, (Float) value);
			} else {
				b.putString(key, (String) value);
			}
		}
		Message m = mHandler.obtainMessage(what);
		m.setData(b);
		mHandler.sendMessage(m);
		// Lets the main looper handle the message, so asserts right after send see its effect.
		idle();
	}

	private String createText(Object... keysAndValues) {
		// The flag is allocated before the create command, so the caller can find the view with it
		// afterwards.
		String flag = mHandler.allocViewFlag();
		send(ZxHandler.X_CREATE_EDITTEXT, flag, keysAndValues);
		return flag;
	}

	@Test
	public void textFieldsFollowHandlerCommands() throws Exception {
		launch();
		mHandler = mActivity.getHandler();
		String flag = createText("x", 10, "y", 20, "w", 200, "h", 40, "textSize", 18, "defaultString", "hi",
				"isSingleLine", true, "isPassword", true, "keyboardType", ZxHandler.X_KEYBOARD_NUMBER,
				"alignType", ZxHandler.X_ALIGN_HORIZONTAL_CENTER);
		EditText et = (EditText) mHandler.findView(flag);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) et.getLayoutParams();
		assertEquals(10, p.leftMargin);
		assertEquals(20, p.topMargin);
		assertEquals(200, p.width);
		assertEquals(40, p.height);
		assertEquals(18f, et.getTextSize(), 0f);
		assertEquals("hi", et.getText().toString());
		// a password field ignores the keyboard type
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, et.getInputType());
		// X_ALIGN_HORIZONTAL_CENTER on a single-line field centers the text both ways.
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, et.getGravity());

		String numberFlag = createText("keyboardType", ZxHandler.X_KEYBOARD_NUMBER,
				"alignType", ZxHandler.X_ALIGN_HORIZONTAL_LEFT, "isVisible", false);
		EditText number = (EditText) mHandler.findView(numberFlag);
		// This field is not single-line, so the number class carries the multi-line flag. Being
		// left-aligned and multi-line, its text sits at the top-left.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE, number.getInputType());
		assertEquals(Gravity.TOP | Gravity.LEFT, number.getGravity());
		assertEquals(View.INVISIBLE, number.getVisibility());

		// typing is reported with the new and old text; text set by command is not
		et.append("!");
		// The report is nativeOnTextChanged(flag,new,old): appending "!" to "hi" gives "hi!,hi".
		assertTrue(ShadowGLThread.getCalls().contains("nativeOnTextChanged(" + flag + ",hi!,hi)"));
		// Clears the history so the next check sees only calls made after this point.
		ShadowGLThread.reset();
		send(ZxHandler.X_SET_TEXT, flag, "strValue", "set");
		assertEquals("set", et.getText().toString());
		// The cursor is moved to the end of the new text, and "set" has length 3.
		assertEquals(3, et.getSelectionStart());
		assertFalse(ShadowGLThread.getCalls().stream().anyMatch(c -> c.startsWith("nativeOnTextChanged")));
		et.append("!");
		// Typing after a command-set text is reported again, so only the command's own change is
		// held back.
		assertTrue(ShadowGLThread.getCalls().contains("nativeOnTextChanged(" + flag + ",set!,set)"));
		send(ZxHandler.X_CLEAR_TEXT, flag);
		assertEquals("", et.getText().toString());

		// This command takes its limit from arg1 rather than the Bundle, so send() cannot build
		// it.
		Message max = mHandler.obtainMessage(ZxHandler.X_SET_MAXTEXT, 4, 0);
		max.setData(new Bundle());
		max.getData().putString("viewFlag", flag);
		mHandler.sendMessage(max);
		idle();
		// The limit is expected as the first input filter.
		assertEquals(4, ((InputFilter.LengthFilter) et.getFilters()[0]).getMax());
		send(ZxHandler.X_SET_TEXTSIZE, flag, "textSize", 30);
		// X_SET_TEXTSIZE is in sp, so the pixel size is 30 sp converted by the display metrics.
		// Creation instead uses pixels directly.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
				mActivity.getResources().getDisplayMetrics()), et.getTextSize(), 0.01f);
		send(ZxHandler.X_SET_TEXTCOLOR, flag, "textColor", 0xff00ff00);
		assertEquals(0xff00ff00, et.getCurrentTextColor());

		send(ZxHandler.X_SET_VIEW_POSITION, flag, "x", 50, "y", 60);
		send(ZxHandler.X_SET_VIEW_WIDTH, flag, "viewWidth", 300);
		send(ZxHandler.X_SET_VIEW_HEIGHT, flag, "viewHeight", 70);
		p = (RelativeLayout.LayoutParams) et.getLayoutParams();
		assertEquals(50, p.leftMargin);
		assertEquals(60, p.topMargin);
		assertEquals(300, p.width);
		assertEquals(70, p.height);
		send(ZxHandler.X_HIDE_VIEW, flag);
		assertEquals(View.INVISIBLE, et.getVisibility());
		send(ZxHandler.X_SHOW_VIEW, flag);
		assertEquals(View.VISIBLE, et.getVisibility());

		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		et.requestFocus();
		imm.showSoftInput(et, 0);
		// Needs no view flag: it hides the keyboard shown for the focused field.
		send(ZxHandler.X_HIDE_KEYBOARD, null);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		send(ZxHandler.X_REMOVE_VIEW, flag);
		assertNull(et.getParent());
		assertNull(mHandler.findView(flag));
		// After removal, the freed flag is the next one handed out.
		assertEquals(flag, mHandler.allocViewFlag());
	}

	@Test
	public void brightnessIsSetOnWindow() throws Exception {
		launch();
		mHandler = mActivity.getHandler();
		send(ZxHandler.X_SET_BRIGHTNESS, null, "brightness", 0.25f);
		// The float is put into the window's layout attributes.
		assertEquals(0.25f, mActivity.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void webViewFollowsHandlerCommands() throws Exception {
		launch();
		mHandler = mActivity.getHandler();
		String flag = mHandler.allocViewFlag();
		send(ZxHandler.X_WEBVIEW_CREATE, flag, "x", 0, "y", 0, "w", 400, "h", 300, "url", "file:///help.html");
		WebViewItem web = (WebViewItem) mHandler.findView(flag);
		ShadowWebView shadow = shadowOf(web);
		assertTrue(mActivity.hasReadFromAssets());
		assertEquals("file:///android_asset/help.html", shadow.getLastLoadedUrl());
		send(ZxHandler.X_WEBVIEW_LOAD_URL, flag, "url", "file:///news.html");
		assertEquals("file:///android_asset/news.html", shadow.getLastLoadedUrl());
		send(ZxHandler.X_WEBVIEW_LOAD_URL, flag, "url", "http://example.com/news");
		assertEquals("http://example.com/news", shadow.getLastLoadedUrl());

		// a spinner shows while the page loads
		RelativeLayout layout = (RelativeLayout) web.getParent();
		int views = layout.getChildCount();
		shadow.getWebViewClient().onPageStarted(web, "http://example.com/news", null);
		// The spinner is appended after the existing children, at index views. onPageFinished
		// removes it, which brings the count back.
		assertTrue(layout.getChildAt(views) instanceof ProgressBar);
		shadow.getWebViewClient().onPageFinished(web, "http://example.com/news");
		assertEquals(views, layout.getChildCount());

		// Entries are pushed so that going back and forward have history to move through.
		shadow.pushEntryToHistory("file:///android_asset/help.html");
		shadow.pushEntryToHistory("http://example.com/news");
		send(ZxHandler.X_WEBVIEW_GOBACK, flag);
		assertEquals(1, shadow.getGoBackInvocations());
		send(ZxHandler.X_WEBVIEW_GOFORWARD, flag);
		assertEquals(1, shadow.getGoForwardInvocations());
		send(ZxHandler.X_WEBVIEW_STOP, flag);
		send(ZxHandler.X_WEBVIEW_REFRESH, flag);
		assertEquals(1, shadow.getReloadInvocations());
		send(ZxHandler.X_WEBVIEW_SET_VISIBLE, flag, "bVisible", false);
		assertEquals(View.INVISIBLE, web.getVisibility());
		send(ZxHandler.X_WEBVIEW_SET_VISIBLE, flag, "bVisible", true);
		assertEquals(View.VISIBLE, web.getVisibility());
		send(ZxHandler.X_WEBVIEW_SET_CACHE_ENABLE, flag, "cacheEnabled", true);
		// Cache enabled maps to LOAD_DEFAULT. Disabled maps to LOAD_NO_CACHE and also clears the
		// cache.
		assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
		send(ZxHandler.X_WEBVIEW_SET_CACHE_ENABLE, flag, "cacheEnabled", false);
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		assertTrue(shadow.wasClearCacheCalled());

		// downloads open a browser
		shadow.getDownloadListener().onDownloadStart("http://example.com/game.apk", "agent", "", "", 10);
		Intent browser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://example.com/game.apk"), browser.getData());
		// a download that no installed app can open leaves the game running
		shadowOf(mActivity.getApplication()).checkActivities(true);
		shadow.getDownloadListener().onDownloadStart("data:text/plain,hi", "agent", "", "text/plain", 2);

		send(ZxHandler.X_WEBVIEW_CLOSE, flag);
		assertNull(web.getParent());
		assertNull(mHandler.findView(flag));
		assertEquals(flag, mHandler.allocViewFlag());
	}
}
