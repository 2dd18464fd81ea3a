/*
 * Feeds the account-center list, where each row is one map and every entry of that map sets the
 * label to its key and the icon to the drawable named by its value. A row click is mapped by
 * position to a sub-page, which is pushed onto AccountActivity's view stack after the activity's
 * title is set. The real-name, customer and phone pages are built once and reused on later clicks,
 * while the password page is rebuilt on every click and the phone page refreshes its bind status
 * each time.
 */
package com.welvotia.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.ui.BindPhoneView;
import com.welvotia.platform.ui.GameCenterView;
import com.welvotia.platform.ui.LoginDeviceView;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.RealNameView;
import com.welvotia.platform.ui.RechargeLimitView;
import com.welvotia.platform.ui.accountview.CustomerView;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.List;
import java.util.Map;

public class AccountCenterAdapter extends BaseAdapter{
	
	Context mContext;
	List<Map<String, String>> data;
	LayoutInflater layoutInflater;
	/**
	 * 是否展示邮箱绑定的那个view*/
	public boolean isShowEmailView;
	private AccountActivity mAccountActivity;
	private RealNameView realNameView;
	private CustomerView customerView;
	private PasswordAmendView passwordView;
	private BindPhoneView bindPhoneView;
	
	public RechargeLimitView rechargeLimitView;
	private LoginDeviceView deviceView;
	private GameCenterView gameCenterView;
	
	public AccountCenterAdapter(Context context,List<Map<String, String>> data,AccountActivity accountActivity) {
		this.mContext = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		this.mAccountActivity = accountActivity;
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = data.get(position);
		final Item item;
		if(convertView == null){
			item = new Item();
			convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_account_page_item", "layout", mContext.getPackageName()), null);
			item.itemNameView = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("gowan_tv_item_name", "id", mContext.getPackageName()));
			item.iconView = (ImageView) convertView.findViewById(mContext.getResources().getIdentifier("gowan_icon", "id", mContext.getPackageName()));
			item.itemParent = (LinearLayout) convertView.findViewById(mContext.getResources().getIdentifier("gowan_item_parent", "id", mContext.getPackageName()));
			convertView.setTag(item);
		}else{
			item = (Item) convertView.getTag();
		}
        // When a map holds several entries, the loop runs over all of them and the last entry's
        // label and icon are what the row shows.
        for(Map.Entry<String, String> entry : map.entrySet()){
        	item.itemNameView.setText(entry.getKey());
    		item.iconView.setImageResource(mContext.getResources().getIdentifier(entry.getValue(),"drawable", mContext.getPackageName()));
    		// Row 1 shows a bind or unbind label based on whether the session has a phone;
    		// GowanService.mSession is read without a null check, so it must exist by then.
    		if (position==1) {
    			
    			if (TextUtils.isEmpty(GowanService.mSession.phone)) {
    				item.itemNameView.setText("绑定手机");
    			}else {
					item.itemNameView.setText("解绑手机");
				}
			}
    		// Listeners are recreated on each bind so that a recycled row reports its current
    		// position, not the one it was first built for.
    		item.itemNameView.setOnClickListener(new ItemClick(position));
    		item.iconView.setOnClickListener(new ItemClick(position));
    		item.itemParent.setOnClickListener(new ItemClick(position));
        }
       
		return convertView;
	}
 
	class Item{
		LinearLayout itemParent;
		TextView itemNameView;
		ImageView iconView;
	}
	
	class ItemClick implements View.OnClickListener{
		
		int position;
		public ItemClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			LoggerUtil.d("position:"+position);
			// Adding one maps zero-based rows to cases: row 0 opens the password page, row 1 the
			// phone page, row 2 real-name and row 3 customer service. Rows 4 and beyond do
			// nothing.
			switch (position + 1) {
			case 1:
				//修改密码
				mAccountActivity.accountTitle.setText("修改密码");
				mAccountActivity.pushView2Stack(initPasswordCheckPhoneView());
				break;
			case 2:
				gotoBindPhone();
				break;
			case 3:
				mAccountActivity.accountTitle.setText("实名认证");
				mAccountActivity.pushView2Stack(initRealNameView(null));
				break;
			case 4:
				mAccountActivity.accountTitle.setText("客服中心");
				mAccountActivity.pushView2Stack(initCustomerView());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The title follows the same phone test as row 1's label, so the header matches the row that
	 * was tapped.
	 */
	private void gotoBindPhone(){
		
		if (TextUtils.isEmpty(GowanService.mSession.phone)) {
				mAccountActivity.accountTitle.setText("绑定手机");
		}else {
			mAccountActivity.accountTitle.setText("解绑手机");
		}
		mAccountActivity.pushView2Stack(initBindPhoneView());
	}
	
	/**
	 * phone only reaches the first construction; later calls return the cached view whatever is
	 * passed.
	 */
	private View initRealNameView(String phone){
		if(realNameView == null){
			realNameView = new RealNameView(mContext,mAccountActivity,phone);
		}
		return realNameView;
	}
	
	private View initCustomerView() {
		if(customerView == null) {
			customerView = new CustomerView(mContext);
		}
		return customerView;
	}
	
	private View initPasswordCheckPhoneView() {
		passwordView = new PasswordAmendView(mContext, mAccountActivity);
		return passwordView;
	}
	
	/**
	 * The cached view is refreshed before every push, so a phone bound or unbound since the last
	 * visit shows its new state.
	 */
	private View initBindPhoneView() {
		if(bindPhoneView == null) {
			bindPhoneView = new BindPhoneView(mContext, mAccountActivity);
		}
		bindPhoneView.refreshBindStatus();
		return bindPhoneView;
	}
	
}
