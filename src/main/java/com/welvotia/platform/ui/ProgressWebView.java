/*
 * Shows web pages with a thin horizontal progress bar overlaid at the top-left, fed by
 * WebChromeClient progress and hidden at 100. onScrollChanged moves the bar by the scroll offset
 * so it stays in the visible corner. Downloads are opened with an ACTION_VIEW intent for the URL.
 * Page titles go to a TextView only after setTitle(TextView) has bound one.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.DimensionUtil;

public class ProgressWebView extends WebView {

	private static final String TAG = "ProgressWebView";
	public ProgressBar progressbar;
	private TextView titleTextView;

	/**
	 * This constructor requests focus and uses a raw 6-pixel bar height; the one-argument
	 * constructor converts 6 dp instead.
	 */
	public ProgressWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		requestFocus();
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressbar);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity for
				// startActivity to work.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
	}

	public ProgressWebView(final Context context) {
		super(context);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(context,6), 0, 0));
		addView(progressbar);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Sets up nothing beyond the WebView: no bar, clients or download listener, and progressbar
	 * stays null.
	 */
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgressBarProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Uses the WebView's current title rather than the title argument.
			setTitle(view.getTitle());
		}
	}

	/**
	 * 100 hides the bar; any other value shows it again if hidden and sets the progress.
	 */
	public void setProgressBarProgress(int newProgress) {
		LoggerUtil.d(" onProgressChanged  + newProgress" + newProgress);

		if (newProgress == 100) {
			progressbar.setVisibility(GONE);
		} else {
			if (progressbar.getVisibility() == GONE) {
				progressbar.setVisibility(VISIBLE);
			}
			progressbar.setProgress(newProgress);
		}
	}

	public void setProgressBarVisible(boolean isShow) {
		if (progressbar != null) {
			if (isShow) {
				progressbar.setVisibility(VISIBLE);
			} else {
				progressbar.setVisibility(GONE);
			}
		}
	}

	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return overrideUrlLoading(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			LoggerUtil.d(TAG, "doUpdateVisitedHistory url=" + url);
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	/**
	 * With no back history or no hit result it returns false and the WebView loads the URL itself.
	 * Otherwise it loads the URL explicitly and returns true, so either way navigation stays in
	 * this view.
	 */
	public boolean overrideUrlLoading(WebView view, String url) {
		try {
			HitTestResult hitTestResult = view.getHitTestResult();
			if (!view.canGoBack() || null == hitTestResult) {
				LoggerUtil.d("!view.canGoBack()");
				return false;
			} else {
				LoggerUtil.d(TAG, "shouldOverrideUrlLoading url=" + url);
				view.loadUrl(url);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setTitle(String webviewTitle) {
		LoggerUtil.d("webview title:" + webviewTitle);
		if (this.titleTextView != null && !TextUtils.isEmpty(webviewTitle)) {
			// Titles longer than 10 characters are cut to 10 plus "...", so a 14-character title
			// becomes 13 characters.
			if (webviewTitle.length() > 10) {
				webviewTitle = webviewTitle.substring(0, 10)
						+ "...";
			}
			this.titleTextView.setText(webviewTitle);
		}
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {
		// 三参数构造的视图没有进度条
		if (progressbar != null) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar
					.getLayoutParams();
			// Offsetting the bar by the scroll position keeps it at the visible top-left. The cast
			// relies on the AbsoluteLayout params set in the constructors.
			lp.x = l;
			lp.y = t;
			progressbar.setLayoutParams(lp);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Until this is called, titles are only logged.
	 */
	public void setTitle(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

}
