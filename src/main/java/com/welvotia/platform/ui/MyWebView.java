/*
 * Web view for the H5 checkout; it inherits all behaviour from ProgressWebView.
 */
package com.welvotia.platform.ui;

import android.content.Context;

/**
 * H5 收银台的网页控件
 */
public class MyWebView extends ProgressWebView {

	public MyWebView(Context context) {
		super(context);
	}
}
