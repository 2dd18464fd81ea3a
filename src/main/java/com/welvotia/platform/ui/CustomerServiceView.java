/*
 * Builds the customer-service web page for the account in GowanService.mSession. The constructor
 * creates the back button and the web page and starts loading gmUrl when one is present. Callers
 * may then set width, height and orientation before calling getprogressWebView, which reads those
 * fields at that moment to lay out the two views.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.platform.GowanService;
import com.welvotia.utils.ui.ResUtils;

/**
 * 联系客服网页：加载账号的客服地址 GowanService.mSession.gmUrl
 */
public class CustomerServiceView {
	private Context mContext;
	/**
	 * 0 means unset, which getprogressWebView turns into MATCH_PARENT.
	 */
	private int width;
	private int height;
	/**
	 * Chooses between a side-by-side and a stacked layout of back button and page.
	 */
	private boolean isLanscp;
	//返回键
	public ImageView backImgView;
	private WebViewPage webViewPage;

	public CustomerServiceView(Context context) {
		mContext = context;
		backImgView = new ImageView(context);
		backImgView.setImageResource(ResUtils.getResId(context, "drawable", "gowan_back_black"));
		// webViewPage is assigned a few lines below, before any click can happen.
		backImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//网页的返回
				if (webViewPage.webView.canGoBack()) {
					// Moves back through the page's own history; on the first page a click does
					// nothing.
					webViewPage.webView.goBack();
				}
			}
		});
		webViewPage = new WebViewPage(context);
		// The Activity is passed on only when the context is one; any other context skips this
		// step.
		if (context instanceof Activity) {
			webViewPage.setActivity((Activity) context);
		}
		// With no session or an empty gmUrl, the page is created but nothing is loaded.
		if (GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.gmUrl)) {
			webViewPage.loadUrl(GowanService.mSession.gmUrl);
		}
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLanscp(boolean isLanscp) {
		this.isLanscp = isLanscp;
	}

	/**
	 * 客服页面：返回键加网页。横屏时返回键在左侧，竖屏时在上方；未设置宽高时占满父布局
	 */
	public View getprogressWebView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(isLanscp ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// For example, width 720 and height 0 give a 720-pixel-wide layout that fills the parent's
		// height.
		layout.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
		// The same two views are added each call, so this should be called only once, because a
		// view can have only one parent.
		layout.addView(backImgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Weight 1 lets the page take all the space left after the back button.
		layout.addView(webViewPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return layout;
	}
}
