/*
 * A WebView placed at a given position and size in a ZxActivity's layout, which the constructor
 * adds to that layout. While a page loads, a 40x40 spinner is centred over the view. It is removed
 * when the page finishes, on an error, on an HTTP auth request or when close is called. Links open
 * inside the view, downloads go to an external ACTION_VIEW activity and SSL errors cancel the
 * load. Some touches and each focus change force a relayout and redraw.
 */
package com.zx.lib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebViewItem extends WebView {
	
	private float lastEventX = 0;
	private float lastEventY = 0;
	private ProgressBar mPsBar = null;	// 加载窗口
	public WebViewItem(final ZxActivity activityMain, final int x, final int y, final int w, final int h, String url, int bgColor,
			boolean isShowScrollBar) {
		super(activityMain);
		if (url != null && activityMain.hasReadFromAssets()) { // 是否从assets加载
			url = url.replaceFirst("file:///", "file:///android_asset/");
		}
		// 添加WebViewClient
		this.setWebViewClient(new WebViewClient(){
			/*
			 * 重写此方法，实现在webview中打开链接，而不用跳转到系统的浏览器
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load the URL itself.
				return false;
			}	
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // 拒绝无效证书
			}
			/**
			 * 重写此方法,实现开始加载web页时显示等待窗口
			 */
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// No spinner is shown for a view that is not on screen.
				if (!WebViewItem.this.isShown()) {
					return;
				}
				// Any earlier spinner is removed first, so repeated page starts do not stack
				// spinners.
				if (mPsBar != null) {
					activityMain.removeView(mPsBar);
					mPsBar = null;
				}
				mPsBar = new ProgressBar(activityMain);
				mPsBar.getIndeterminateDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.MULTIPLY);
				int psW = 40, psH = 40;
				// Centres the 40px spinner on the view. For example, x=100 and w=300 give
				// 100+150-20=230.
				final int psX = (x+(w>>1))-20;
				final int psY = (y+(h>>1))-20;				
				final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
				layoutParams.addRule(RelativeLayout.ALIGN_TOP);
				layoutParams.leftMargin = psX;
				layoutParams.topMargin = psY;
				layoutParams.width = psW; 
				layoutParams.height = psH;
				activityMain.addView(mPsBar, layoutParams);
				mPsBar.bringToFront();
			}
			/**
			 * 重写此方法，实现web页面加载完成时关闭等待窗口
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				if (mPsBar != null) {
					activityMain.removeView(mPsBar);
					mPsBar = null;
				}
				super.onPageFinished(view, url);
				view.invalidate();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (mPsBar != null) {
					activityMain.removeView(mPsBar);
					mPsBar = null;
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				// The load stops at the auth prompt, so the spinner is taken down here as well.
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
				if (mPsBar != null) {
					activityMain.removeView(mPsBar);
					mPsBar = null;
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				WebViewItem.this.invalidate();
				super.onLoadResource(view, url);
			}

		});

		this.setPadding(0, 0, 0, 0);// 设置padding
		this.requestFocusFromTouch();
		
		WebSettings webSetting = this.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 自动打开窗口
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setUseWideViewPort(false);// 不使用自适应屏幕大小
		webSetting.setSupportZoom(true);//设置可以支持缩放
		webSetting.supportMultipleWindows();
		// Caching is off by default; setCacheEnabled can turn it on.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setNeedInitialFocus(true);
        this.setBackgroundColor(bgColor);
		/*
		 * 　允许滚动条
		 */
		if (isShowScrollBar) {
			this.setHorizontalScrollBarEnabled(true);
			this.setVerticalScrollBarEnabled(true);
		}
		/*
		 * 修改下载行为为调用外置浏览器下载
		 */
		this.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				// 用外置浏览器下载
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// When no app handles the URI, the exception is logged and the download is
				// dropped.
				try {
					activityMain.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		this.setLayoutParams(layoutParams);
        this.setVisibility(VISIBLE);
		this.invalidate();
		// A null url leaves the view empty.
		if (url != null) this.loadUrl(url);	
		activityMain.addView(this,layoutParams);
	}
	public void close(final ZxActivity activityMain) {
		activityMain.removeView(this);	
		if (mPsBar != null) {
			activityMain.removeView(mPsBar);
			mPsBar = null;
		}
	}
	/**
	 * The spinner follows the view, so hiding the view also hides its spinner.
	 */
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (mPsBar != null) {
			mPsBar.setVisibility(visibility);
		}

	}
	/**
	 * A MOVE that moved less than the touch slop on either axis passes straight to the WebView.
	 * Every other event relayouts and redraws first. Example: with a slop of 8, dx=3 and dy=20
	 * pass straight through. The last position is updated in both cases.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			final int ts = ViewConfiguration.getTouchSlop();
			if ((Math.abs(event.getX() - lastEventX) < ts)
				||(Math.abs(event.getY() - lastEventY) < ts)){
				lastEventX = event.getX();
				lastEventY = event.getY();
				return super.onTouchEvent(event);
			}
		}
		this.requestLayout();
		this.invalidate();
		lastEventX = event.getX();
		lastEventY = event.getY();
		return super.onTouchEvent(event);
	}
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
	}
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// 定义一个倒计时的内部类   
        new CountDownTimer(800, 800) {   
            public void onTick(long millisUntilFinished) {   
            }   
       
            public void onFinish() {   
                WebViewItem.this.requestLayout();
    			WebViewItem.this.invalidate();
            }   
        }.start();   		
	}
	
	/**
	 * 是否启用缓存
	 * @param cacheEnabled
	 */
	public void setCacheEnabled(boolean cacheEnabled) {
		// Disabling the cache also clears it, including files on disk, before switching to
		// LOAD_NO_CACHE.
		WebSettings webSetting = this.getSettings();
		if (cacheEnabled) {
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			this.clearCache(true);
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}
}
