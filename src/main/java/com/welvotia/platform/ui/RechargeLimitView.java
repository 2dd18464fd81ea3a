/*
 * Lets the user view and change a recharge limit. On creation it fetches the allowed limits in the
 * background, turns them into labels and feeds them to a ListDialog opened from the amount row.
 * Choosing an entry, or typing a custom amount in a SetLimitDialog, stores the chosen value in
 * rechargeLimit and updates the label in gowan_sp_money. The post button sends it with
 * SetRechargeLimit once it parses as an integer. A switch toggles the amount and post rows, and
 * cancelRechargeLimit posts "-1" when the switch is off. GowanService.mSession.chargeLimit
 * supplies the current limit and is overwritten after a successful post.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.dialog.ListDialog;
import com.welvotia.platform.ui.dialog.SetLimitDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值限额
 */
public class RechargeLimitView extends BaseAccountView implements
		View.OnClickListener {

	/**
	 * Set true in init and false by cancelRechargeLimit.
	 */
	public boolean isShowing;
	private static final String LIMIT_NOLIMIT = "不限额";
	private static final String LIMIT_USER_DEFINED = "自定义";
	private Button postView;
	private RelativeLayout rl_money;
	private RelativeLayout rl_switch;
	private TextView gowan_sp_money;

	private ListDialog listDialog;
	private LinearLayout ll_post;

	private ImageButton ibSwitch;
	/**
	 * True while the "on" drawable shows and the amount and post rows are visible.
	 */
	private boolean isStateOn;
	private Drawable drOn;
	private Drawable drOff;

	public RechargeLimitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RechargeLimitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RechargeLimitView(Context context) {
		super(context);
		init(context);
	}

	SetLimitDialog setLimitDialog;// 自定义限额
	private void init(Context context) {
		LayoutInflater.from(getContext())
				.inflate(
						getResources().getIdentifier("gowan_recharge_limit",
								"layout", getContext().getPackageName()), this);
		postView = (Button) findViewById(getResources().getIdentifier(
				"gowan_btn_post", "id", getContext().getPackageName()));
		rl_money = (RelativeLayout) findViewById(getResources().getIdentifier(
				"gowan_rl_money", "id", getContext().getPackageName()));
		rl_switch = (RelativeLayout) findViewById(getResources().getIdentifier(
				"gowan_rl_switch", "id", getContext().getPackageName()));
		gowan_sp_money = (TextView) findViewById(getResources().getIdentifier(
				"gowan_sp_money", "id", getContext().getPackageName()));
		ibSwitch = (ImageButton) findViewById(getResources().getIdentifier(
				"gowan_ib_switch", "id", getContext().getPackageName()));
		ll_post = (LinearLayout) findViewById(getResources().getIdentifier(
				"gowan_ll_post", "id", getContext().getPackageName()));

		postView.setOnClickListener(this);
		ibSwitch.setOnClickListener(this);
		rl_money.setOnClickListener(this);
		rl_switch.setOnClickListener(this);
		gowan_sp_money.setText("");

		drOn = context
				.getResources()
				.getDrawable(
						getResources().getIdentifier("gowan_voice_on",
								"drawable", getContext().getPackageName()));
		drOff = context
				.getResources()
				.getDrawable(
						getResources().getIdentifier("gowan_voice_off",
								"drawable", getContext().getPackageName()));
		// refreshSwitchView flips the state it is given. Passing false shows the "on" drawable and
		// the post and amount rows, and leaves isStateOn true.
		isStateOn = false;
		isShowing = true;
		refreshSwitchView(isStateOn);

		new GetRechargeLimit().execute();
	}

	/**
	 * Labels for the ListDialog. This stays null until GetRechargeLimit succeeds, and listDialog
	 * is also still null until then, so tapping the amount row does nothing.
	 */
	private List<String> limitList = null;

	/** 动态加载数据 */
	private void initRechargeLimitData() {
		listDialog = new ListDialog(accountActivity);
		listDialog.setData(limitList);

		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listDialog.hide();
				LoggerUtil.d(limitList.get(position));
				listDialog.setSelectPosition(position);
				// A custom entry opens the amount dialog instead of setting rechargeLimit here,
				// though its position is still stored as the selection.
				if (limitList.get(position).contains(LIMIT_USER_DEFINED)) {
					showLimitDialog();
					return;
				}
				// The label itself becomes the value, so "100" gives "100" and any label
				// containing "不限额" gives "-1". Picking "当前额度：200" stores that text, which the post
				// button then rejects with the "请选择额度" toast.
				rechargeLimit = limitList.get(position);
				if (limitList.get(position).contains(LIMIT_NOLIMIT)) {
					rechargeLimit = "-1";
				}
				setCurrentLimit(limitList.get(position));
			}
		});

	}



	private boolean isPosting;
	/**
	 * String sent to the server: digits for a limit, "-1" for no limit, or non-numeric label text
	 * that blocks posting.
	 */
	private String rechargeLimit;

	@Override
	public void onClick(View v) {
		if (v == postView) {
			if (isPosting) {
				return;
			}
			// The parsed number is discarded; the parse only rejects null or non-numeric values,
			// for example when nothing has been chosen yet.
			try {
				Integer.parseInt(rechargeLimit);
			} catch (Exception e) {
				ToastUtil.getToastUtil().showToast("请选择额度");
				return;
			}
			isPosting = true;
			new SetRechargeLimit().execute();
		} else if (rl_money == v) {
			if (listDialog != null) {
				listDialog.show();
			}
		} else if (v == rl_switch || v == ibSwitch) {
			// Same toggle as refreshSwitchView, applied to the current state.
			if (isStateOn) {
				ibSwitch.setImageDrawable(drOff);
				ll_post.setVisibility(View.GONE);
				rl_money.setVisibility(View.GONE);
				isStateOn = false;
			} else {
				ibSwitch.setImageDrawable(drOn);
				ll_post.setVisibility(View.VISIBLE);
				rl_money.setVisibility(View.VISIBLE);
				isStateOn = true;
			}
		}
	}

	private void refreshSwitchView(boolean isOn) {
		if (isOn) {
			ibSwitch.setImageDrawable(drOff);
			ll_post.setVisibility(View.GONE);
			rl_money.setVisibility(View.GONE);
			isStateOn = false;
		} else {
			ibSwitch.setImageDrawable(drOn);
			ll_post.setVisibility(View.VISIBLE);
			rl_money.setVisibility(View.VISIBLE);
			isStateOn = true;
		}
	}

	/**
	 * Marks the view as not showing. With the switch on it posts nothing; otherwise it posts "-1"
	 * (no limit), unless a post is already running.
	 */
	public void cancelRechargeLimit() {
		isShowing = false;
		if (isStateOn) {
			return;
		}
		this.rechargeLimit = "-1";
		if (isPosting) {
			return;
		}
		try {
			Integer.parseInt("-1");
		} catch (Exception e) {
			ToastUtil.getToastUtil().showToast("请选择额度");
			return;
		}
		isPosting = true;
		new SetRechargeLimit().execute();
	}

	public void showLimitDialog() {
		LoggerUtil.d("showLimitDialog");
		// The dialog is built once and reused, so its click listener is registered only once.
		if (setLimitDialog == null) {
			setLimitDialog = new SetLimitDialog(getContext());
			setLimitDialog.setTitle("请输入额度");
			setLimitDialog.setAction("确定");
			setLimitDialog.setActionClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rechargeLimit = setLimitDialog.getLimit();
					// Only emptiness is checked here; a non-numeric entry is caught later by the
					// post button's integer parse.
					if (TextUtils.isEmpty(rechargeLimit)) {
						ToastUtil.getToastUtil().showToast("请输入额度");
					} else {
						setLimitDialog.hide();
						//自定义移除最后一个数据
						limitList.remove(limitList.size() - 1);
						limitList.add(LIMIT_USER_DEFINED + "额度：" + rechargeLimit);
						setCurrentLimit(rechargeLimit);
					}
				}
			});
		}
		setLimitDialog.show();
	}

	class SetRechargeLimit extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				LoggerUtil.d("额度："+rechargeLimit);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return ApiClientAccount.getInstance(getContext()).setRechargeLimit(rechargeLimit);
		}

		@Override
		protected void onPostExecute(final String result) {
			// Cleared first so a failed post can be retried.
			isPosting = false;
			if (loadDialog != null) {
				loadDialog.dismiss();
			}

			if (result == null) {
				showRechargeLimitErr();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") != 0) {
						showRechargeLimitErr();
					} else {
						if (GowanService.mSession != null) {
							// onClick and cancelRechargeLimit only start a post after
							// rechargeLimit holds an integer string.
							GowanService.mSession.chargeLimit = Integer.parseInt(rechargeLimit);
							// Only an existing "当前额度" entry at the head is rewritten. A new limit
							// of 300 turns it into "当前额度：300", while "-1" becomes "当前额度：-1" rather
							// than the no-limit label. If no limit was set before, no entry is
							// added.
							if (limitList.size()>0) {
								if (limitList.get(0).contains("当前额度") ) {
									String currentLimit = "当前额度：" + GowanService.mSession.chargeLimit;
									limitList.remove(0);
									limitList.add(0, currentLimit);
								}
							}
						}
						showRechargeLimitOk(new HintDialogCallback() {

							@Override
							public void dismiss() {
								accountActivity.popViewFromStack();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class GetRechargeLimit extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// The result is read in onPostExecute as a JSON array of limit strings, and a null
			// result is reported as a fetch error.
			return ApiClientAccount.getInstance(getContext()).parseJsonData(ApiClientAccount.getInstance(getContext()).getRechargeLimit());
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				ToastUtil.getToastUtil().showToast("获取限额出错");
			} else {
				try {
					JSONArray dataArray= new JSONArray(result);
					limitList = new ArrayList<String>();
					for (int i = 0; i < dataArray.length(); i++) {
						String limit = dataArray.getString(i);
						// Example: data ["100","-1"] with chargeLimit 200 yields "当前额度：200",
						// "100", "不限额", "自定义"; with chargeLimit 0 the head entry is left out.
						if (limit.equals("-1")) {
							limitList.add(LIMIT_NOLIMIT);
						}else {
							limitList.add(limit);
						}
					}

					if (GowanService.mSession.chargeLimit != 0) {//已设置
						if (GowanService.mSession.chargeLimit == -1) {//不限额
							limitList.add(0, "当前额度："+LIMIT_NOLIMIT);
						}else {//有限额
							limitList.add(0,"当前额度：" + GowanService.mSession.chargeLimit);
						}
					}
					limitList.add(LIMIT_USER_DEFINED);// 自定义移至 最后一个

					// The current limit is passed as a number string, so 0 reads "未设置" and -1
					// shows the no-limit label.
					setCurrentLimit(""+GowanService.mSession.chargeLimit);
					initRechargeLimitData();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * 设置当前限额
	 * @param limit
	 */
	private void setCurrentLimit(String limit) {
		
		if (gowan_sp_money!=null) {
			try {
				int limitInt = Integer.parseInt(limit);
				if (limitInt < 0) {
					gowan_sp_money.setText("当前额度："+LIMIT_NOLIMIT);
				}else if (limitInt == 0) {
					gowan_sp_money.setText("未设置");
				}else {
					gowan_sp_money.setText("当前额度："+ limitInt);
				}
			} catch (Exception e) {
				// Non-numeric input, such as a list label or a custom entry containing letters, is
				// shown as is. The exception is the bare no-limit label, which gets the
				// current-limit prefix.
				if (limit.equals(LIMIT_NOLIMIT)) {
					gowan_sp_money.setText("当前额度："+LIMIT_NOLIMIT);
				}else {
					gowan_sp_money.setText(limit);
				}
			}
		}
	}

}
