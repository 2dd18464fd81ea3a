/*
 * Hosts the account center screen as a stack of views swapped inside one central container.
 * Callers start it through the static launchers, which put a page index, an optional sub-view id
 * and an optional extend string into the intent. onCreate sizes the panel and finishes at once if
 * there is no session. Otherwise it pushes the home view and the page chosen by index, then
 * requests user info, whose callback may open the real-name or recharge-limit view. The back key
 * and the back button check, in order, for page 4, for web history and for an opened sub-view, and
 * otherwise pop a view or leave.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.BaseAccountView;
import com.welvotia.platform.ui.CustomerServiceView;
import com.welvotia.platform.ui.UserInfoUpdateView;
import com.welvotia.platform.ui.accountview.AccountPageView;
import com.welvotia.platform.ui.accountview.CustomerView;
import com.welvotia.platform.util.LogUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账号中心
 *
 */
public class AccountActivity extends Activity implements View.OnClickListener{
	/**
	 * Landscape flag shared across instances. It stays null until a launcher or onCreate sets it,
	 * and onCreate treats null as landscape.
	 */
	private static Boolean isLanscp;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance does not wipe a newer one.
	 */
	private static AccountActivity mInstance;
	/**
	 * Filled by initLayout from the default display's metrics.
	 */
	public static int screenWidth, screenHeight;
	///返回键按钮
	private LinearLayout backView ;
	//当前页面
	private View mCurrentView;
	//标题
	public TextView accountTitle;
	//view层级栈
	private Stack<View> mViewStack = new Stack<View>();
	//视图更新监听集合
	public static List<BaseAccountView.OnRefreshView> onRefreshViews = null;
	//个人中心首页
	private AccountPageView accountPageView;
	//当前打开层
	private int openViewId;
	//是否打开了第二层
	boolean isOpenSubView = false;
	//中央view
	private RelativeLayout centerView;
	private WindowManager windowManager;
	private LinearLayout account_parent;
	//客服界面
	private CustomerView customerView;
	RelativeLayout.LayoutParams layoutParams;
	private UserInfoUpdateView userInfoUpdateView ;

	/**
	 * Optional string from the intent, handed to the real-name view when open_view is 1.
	 */
	private String extend;

	//游戏方跳转游戏中心
	public static void startAccountActivity(Activity activity, int page_index, Boolean islanscp){
		// The flag goes into the static field because this path adds no isLands extra, and
		// onCreate falls back to the static value.
		isLanscp = islanscp;
		startAccountActivity(activity, page_index, 0, null);
	}

	//游戏方跳转游戏中心
	public static void startAccountActivity(Activity activity, int page_index, int open_view, String extend){
		Intent intent = new Intent(activity, AccountActivity.class);
		intent.putExtra("page_index", page_index);
		// Zero means no sub-view, so the extra is left out and onCreate reads its default of 0.
		if (open_view!=0) {
			intent.putExtra("open_view", open_view);
		}
		if (!TextUtils.isEmpty(extend)) {
			intent.putExtra("extend", extend);
		}
		// Request code 0; any result comes from finishResult.
		activity.startActivityForResult(intent, 0);
	}

	//游戏方跳转游戏中心
	public static void showAccountView(Context context, boolean isLands, int page_index, int open_view, String extend){
		Intent intent = new Intent();
		// The component is built from the context's package name. NEW_TASK is needed because the
		// launch goes through the application context, which has no task of its own.
		intent.setComponent(new ComponentName(context.getPackageName(), AccountActivity.class.getName()));
		intent.putExtra("isLands", isLands);
		intent.putExtra("page_index", page_index);
		if (open_view!=0) {
			intent.putExtra("open_view", open_view);
		}
		if (!TextUtils.isEmpty(extend)) {
			intent.putExtra("extend", extend);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	//主界面
	public static AccountActivity getInstance() {
		return mInstance;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInstance = this;
		isOpenSubView = false;
		setContentView(getResources().getIdentifier("gowan_account", "layout", getPackageName()));
		// An explicit isLands extra wins; otherwise the static flag is kept, or true if it was
		// never set.
		isLanscp = getIntent().getBooleanExtra("isLands", isLanscp == null || isLanscp);

		openViewId = getIntent().getIntExtra("open_view", 0);
		if (getIntent().hasExtra("extend")) {
			extend = getIntent().getStringExtra("extend");
		}


		// Runs before the session check, so the panel is sized even when the activity is about to
		// finish.
		initLayout();

		// Without a session the activity finishes before any view is built, which leaves
		// centerView and accountPageView null.
		if (GowanService.mSession == null) {
			finish();

		}else{
			//初始化控件
			findViews();
			initViews();
			// initViews has already pushed the home view, so page 3 pushes it a second time and
			// the stack then holds it twice.
			changePage(getIntent().getIntExtra("page_index", 0));
			// Runs last; its callback is what opens the requested sub-view.
			apiGetUserInfo();
		}
	}

	/**
	 * 获取用户信息
	 */
	private void apiGetUserInfo() {
		ApiClientAccount.getInstance(this).userInfo(new ApiClient.ResultInfoCallBack() {

			@Override
			public void onFinish(ResultInfo result) {
				// A null result only shows a toast, so no sub-view opens in that case.
				if (result==null) {

					ToastUtil.getToastUtil().showToast("获取用户信息失败");

				}else{
					try {
						if (result.code!=0) {
							ToastUtil.getToastUtil().showToast(result.msg);
						}else{
							// The data is parsed only to check that it is JSON and the object is
							// dropped. A parse error is printed without skipping openSubView
							// below.
							new JSONObject(result.data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached for any non-null result, including a non-zero code.
					openSubView();
				}
			}
		});
	}


	//初始化相关属性
	private void initLayout() {
		windowManager = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		account_parent = (LinearLayout) findViewById(getResources().getIdentifier("gowan_account_parent_inner", "id", getPackageName()));

		// Page 4 takes four fifths of each screen side plus 5 dp of height and is fully opaque.
		// For example, 1080x1920 gives 864 by 1536 px plus 5 dp. It gets no centering rule.
		if (getIntent().getIntExtra("page_index", 0) == 4) {
			layoutParams = new RelativeLayout.LayoutParams(4 * screenWidth / 5, 4*screenHeight/5+ getPixelsFromDp(5) );
			account_parent.setLayoutParams(layoutParams);
			account_parent.setAlpha(1.0f);
		}else {
			// Other pages are centered at 95% opacity. They are 500 by 300 dp in landscape, or
			// four fifths of the width by 300 dp in portrait.
			if (isLanscp) {
				layoutParams = new RelativeLayout.LayoutParams(getPixelsFromDp(500), getPixelsFromDp(300));
			}else {
				layoutParams = new RelativeLayout.LayoutParams(4 * screenWidth / 5, getPixelsFromDp(300));
			}
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			account_parent.setLayoutParams(layoutParams);
			account_parent.setAlpha(0.95f);
		}
	}

	//像素转换
	private int getPixelsFromDp(int size) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scales dp by densityDpi over the 160 baseline using integer division. For example, 300
		// dp at 480 dpi gives 900 px, and 5 dp at 240 dpi gives 7 (7.5 truncated).
		return (size * metrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
	}

	//初始化控件
	private void findViews() {
		centerView= (RelativeLayout) findViewById(getResources().getIdentifier("gowan_center_view", "id", getPackageName()));
		backView= (LinearLayout) findViewById(getResources().getIdentifier("gowan_backView", "id", getPackageName()));
		accountTitle= (TextView) findViewById(getResources().getIdentifier("gowan_account_title", "id", getPackageName()));
		backView.setOnClickListener(this);
		// Page 5 replaces the layout's title text.
		if (getIntent().getIntExtra("page_index", 0) == 5) {
			accountTitle.setText("客服中心");
		}
	}


	private void initViews() {
		accountPageView = new AccountPageView(this, this);
		accountPageView.setActivity(this);
		mCurrentView = accountPageView;

		// The home view sits at the bottom of the stack, so popViewFromStack finishes the activity
		// instead of popping it.
		pushView2Stack(mCurrentView);//主页面入栈

	}

	//客服界面
	private void initCustomerView() {
		if (customerView == null) {
			customerView = new CustomerView(this);
		}
		mCurrentView = customerView;
	}

	/**
	 *
	 * 入栈操作
	 */
	public void pushView2Stack(View newView) {
		// Only the top view is attached to the container. The previous top loses focus but stays
		// in the stack for later pops.
		centerView.removeAllViews();
		if (mViewStack.size() > 0) {
			mViewStack.peek().clearFocus();
		}
		mViewStack.push(newView);
		mCurrentView = newView;
		centerView.addView(newView);
		newView.requestFocus();
	}

	/**
	 * 出栈操作
	 */
	public View popViewFromStack() {
		// With one entry left the activity finishes and null is returned, so callers must allow
		// for null.
		if (mViewStack.size() > 1) {
			try {
				// The leaving view is refreshed before the pop. An exception there is printed and
				// the pop still goes ahead.
				if (mCurrentView instanceof BaseAccountView) {
					((BaseAccountView) mCurrentView).refreshView();// 在出栈前刷新数据
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mViewStack.pop().clearFocus();
			View temp = mViewStack.peek();
			mCurrentView = temp;

			centerView.removeAllViews();
			centerView.addView(temp);
			temp.requestFocus();

			// Returning to the home view restores its title and reloads its data.
			if (mCurrentView==accountPageView) {
				//重新赋值
				accountTitle.setText("个人中心");
				//刷新数据
				accountPageView.refreshView();
			}
			return temp;
		} else {
			finish();
			return null;
		}
	}


	@Override
	public void onClick(View v) {
		if (backView==v) {
			//返回键逻辑
			if (getIntent().getIntExtra("page_index", 0) == 4) {
				super.onBackPressed();
				finish();
				return;
			}
			// When the shared web page is current and has history, back navigates the web view
			// instead of leaving it.
			if (BaseAccountView.webViewPage!=null && mCurrentView == BaseAccountView.webViewPage && AccountPageView.webViewPage.webView.canGoBack()) {      //网页的返回
				AccountPageView.webViewPage.webView.goBack();
				return;
			}
			//判断隐藏界面
			if (isOpenSubView) {//判断第二层是否打开，如果是，则隐藏
				// Once a sub-view has been opened, back closes the whole activity. In the
				// real-name case, a status of 1 also returns code 0 to the caller through
				// finishResult.
				if (openViewId == 1) {
					//实名认证
					if (GowanService.mSession.realNameStatus == 1) {
						finishResult(0);
					}else {
						finish();
					}

				}else {
					finish();
				}
				return;
			}
			// super runs Activity's own back handling and skips this class's onBackPressed
			// override.
			if (mCurrentView==accountPageView) {
				super.onBackPressed();
			}else {
				popViewFromStack();
			}

		}
	}


	//打开二级页面
	public void openSubView() {
		// Zero means no sub-view was requested. The isOpenSubView flag limits this to one run per
		// onCreate, although every user-info callback reaches it.
		if (openViewId == 0) {
			return;
		}
		//是否打开了二层页面
		if (isOpenSubView) {
			return;
		}
		isOpenSubView = true;

		// Only ids 1 and 2 open a view. Any other non-zero id still sets isOpenSubView, so back
		// then closes the activity directly.
		switch (openViewId) {
			case 1:
				//实名认证推送
				if (accountPageView!=null) {
					accountPageView.gotoRealNameView(extend);
				}
				break;

			case 2:
				//单笔限额推送
				if (accountPageView!=null) {
					accountPageView.gotoRechargeLimitView();
				}
				break;

			default:
				break;
		}

	}


	//跳转修改密码
	public void gotoUpdatePWD() {
		if (accountPageView!=null) {
			accountPageView.gotoUpdatePWD();
		}
	}

	//关闭界面并返回结果
	public void finishResult(int result) {
		Intent intent = new Intent();
		intent.putExtra("code", result);
		// The result code is always 0; the outcome is carried in the code extra.
		setResult(0, intent);
		finish();
	}

	//返回键逻辑
	@Override
	public void onBackPressed() {

		if (getIntent().getIntExtra("page_index", 0) == 4) {
			super.onBackPressed();
			finish();
			return;
		}
		if (BaseAccountView.webViewPage!=null && mCurrentView == BaseAccountView.webViewPage && AccountPageView.webViewPage.webView.canGoBack()) {      //网页的返回
			AccountPageView.webViewPage.webView.goBack();
			return;
		}
		//判断隐藏界面
		if (isOpenSubView) {//判断第二层是否打开，如果是，则隐藏
			if (openViewId == 1) {
				//实名认证
				if (GowanService.mSession.realNameStatus == 1) {
					finishResult(0);
				}else {
					finish();
				}

			}else {
				finish();
			}
			return;
		}

		if (mCurrentView==accountPageView) {
			super.onBackPressed();
		}else {
			// Leaving a sub-page clears the home view's sub-view flag. If the email view was
			// shown, user info is fetched again, and that callback also reaches openSubView.
			if (accountPageView!=null) {
				if (accountPageView.isSubView) {
					accountPageView.isSubView = false;
				}
				if (accountPageView.accountCenterAdapter.isShowEmailView) {
					apiGetUserInfo();
				}
			}
			popViewFromStack();
		}

	}

	//按入口页码打开初始页面
	private void changePage(int pageIndex) {
		// Indexes other than 3, 4 and 5 push nothing, so the home view stays on top.
		switch (pageIndex) {
			case 3:
				//个人中心
				pushView2Stack(accountPageView);
				LogUtil.setMenulog(AccountActivity.this, 3);
				break;
			case 5:
				//客服中心
				initCustomerView();
				pushView2Stack(customerView);
				break;
			case 4:
				//联系客服网页
				accountTitle.setText("联系客服");
				CustomerServiceView customerServiceView = new CustomerServiceView(this);
				// The web view obtained from CustomerServiceView is pushed, not the
				// CustomerServiceView object itself.
				pushView2Stack(customerServiceView.getprogressWebView());
				break;
			default:
				break;
		}
	}


	/**
	 * Empty override, so results from any activity started here are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
	}

}
