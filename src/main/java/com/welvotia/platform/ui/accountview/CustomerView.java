/*
 * Account-center page that shows the customer-service web view and fills the whole view.
 */
package com.welvotia.platform.ui.accountview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvotia.platform.ui.BaseAccountView;
import com.welvotia.platform.ui.CustomerServiceView;

/**
 * 客服中心：显示联系客服网页
 */
public class CustomerView extends BaseAccountView {

    public CustomerView(Context context) {
        super(context);
        CustomerServiceView customerServiceView = new CustomerServiceView(context);
        // Width, height and orientation are never set here, so the inner layout is vertical and
        // fills the parent.
        addView(customerServiceView.getprogressWebView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
