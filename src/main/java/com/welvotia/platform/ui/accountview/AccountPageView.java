/*
 * Inflates an account-center screen by resource name and fills it from the global
 * GowanService.mSession: account name, session ID and a masked phone number. It also fills a grid
 * of four menu items. Long presses copy the name or ID to the clipboard, or show a diagnostic
 * toast. The goto methods push lazily created sub-views onto the stack of the AccountActivity
 * stored by setActivity. That activity must be set before those methods or the copy handlers run,
 * because the constructor's activity argument is never stored. refreshView reapplies the phone
 * display and refreshes the grid adapter.
 */
package com.welvotia.platform.ui.accountview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.adapter.AccountCenterAdapter;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.platform.ui.BaseAccountView;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.RealNameView;
import com.welvotia.platform.ui.RechargeLimitView;
import com.welvotia.platform.ui.UserInfoUpdateView;
import com.welvotia.utils.RefInvoke;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountPageView extends BaseAccountView implements
        View.OnClickListener {
    private TextView gowan_tv_phone;
    private AccountActivity accountActivity;
    private PasswordAmendView passwordView;
    private RealNameView realNameView;
    public RechargeLimitView rechargeLimitView;
    /**
     * Index-aligned with itemIcons: the name at position i belongs with the icon resource name at
     * position i.
     */
    private String[] itemNames = null;
    private String[] itemIcons = null;

    private Map<Integer, TextView> mapItemName = null;

    public UserInfoUpdateView infoUpdateView;
    public AccountCenterAdapter accountCenterAdapter;

    public AccountPageView(Context context, AccountActivity accountActivity) {
        super(context);
        init(context, accountActivity);
    }

    public AccountPageView(Context context, AttributeSet attrs,
                           AccountActivity accountActivity) {
        super(context, attrs);
        init(context, accountActivity);
    }

    public AccountPageView(Context context, AttributeSet attrs, int defStyle,
                           AccountActivity accountActivity) {
        super(context, attrs, defStyle);
        init(context, accountActivity);
    }

    /**
     * Shared backing list for the grid adapter; each element is a one-entry map from item name to
     * icon name.
     */
    private List<Map<String, String>> adapterList = new ArrayList<Map<String, String>>();
    public boolean isSubView;

    /**
     * The accountActivity parameter goes only to the adapter; the field of the same name is
     * assigned solely by setActivity.
     */
    private void init(final Context context, AccountActivity accountActivity) {
        int viewId = getResources().getIdentifier("gowan_account_page",
                "layout", context.getPackageName());
        LayoutInflater.from(context).inflate(viewId, this);
        TextView gowan_tv_account = (TextView) findViewById(getResources()
                .getIdentifier("gowan_tv_account", "id",
                        context.getPackageName()));
        gowan_tv_phone = (TextView) findViewById(getResources().getIdentifier(
                "gowan_tv_phone", "id", context.getPackageName()));
        TextView gowan_tv_id = (TextView) findViewById(getResources()
                .getIdentifier("gowan_tv_id", "id", context.getPackageName()));
        ImageView catImageView = (ImageView) findViewById(getResources().getIdentifier("gowan_cat", "id", context.getPackageName()));
        GridView gridView = (GridView) findViewById(getResources().getIdentifier("gowan_item_layout", "id", context.getPackageName()));
        // The toast joins the ID read by reflection, the configured ID, the utma value and the
        // stored OAID value; a null reflective result appears as the text "null" because of the
        // string concatenation.
        catImageView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String utma = DeviceUtils.getUtma(context);
                String utmaText = "utma：" + utma;
                String realFromId = "" + RefInvoke.invokeStaticMethod("com.welvotia.platform.api.fromid.ReadFromIdApi", "getRealFromId", Context.class, context);
                String fromIdText = "当前账号绑定的动态融合包id为：" + realFromId + " 固定包id：" + ReadFromIdApi.getConfigFromId(context);
                String message = fromIdText + " " + utmaText + " " + SpUtils.getStringValue(context, SpUtils.KEY_OAID);
                ToastUtil.getToastUtil().showToast(message);
                // Returning false leaves the long press unconsumed, unlike the copy handlers,
                // which return true.
                return false;
            }
        });
        gowan_tv_account.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String userName = GowanService.mSession.userName;
                // Reads the field set by setActivity; if that was never called this dereference
                // throws.
                ClipboardManager cm = (ClipboardManager) AccountPageView.this.accountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label", userName);
                cm.setPrimaryClip(clipData);
                ToastUtil.getToastUtil().showToast("已复制到剪贴板");
                return true;
            }
        });
        gowan_tv_id.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String sessionId = GowanService.mSession.sessionId + "";
                ClipboardManager cm = (ClipboardManager) AccountPageView.this.accountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label", sessionId);
                cm.setPrimaryClip(clipData);
                ToastUtil.getToastUtil().showToast("已复制到剪贴板");
                return true;
            }
        });

        // Only an 11-character number is shown, masked as the first three and last four
        // characters, e.g. "13812345678" becomes "138****5678"; empty or other lengths hide the
        // view.
        String phone = GowanService.mSession.phone;
        if (TextUtils.isEmpty(phone)) {
            gowan_tv_phone.setVisibility(View.GONE);
        } else {
            phone = GowanService.mSession.phone;
            if (phone != null && phone.length() == 11) {
                String pre = phone.substring(0, 3);
                String last = phone.substring(7);
                phone = pre + "****" + last;
                gowan_tv_phone.setText("认证手机：" + phone);
            } else {
                gowan_tv_phone.setVisibility(View.GONE);
            }
        }

        gowan_tv_account.setText("账号："
                + GowanService.mSession.userName);
        gowan_tv_id.setText("ID：" + GowanService.mSession.sessionId);
        initItemsData();
        // Each pass adds one item and builds a new adapter over the shared list, so after the loop
        // the grid and accountCenterAdapter hold the last adapter, which covers all four items.
        for (int i = 0; i < itemNames.length; i++) {
            Map<String, String> itemData = new HashMap<String, String>();
            itemData.put(itemNames[i], itemIcons[i]);
            adapterList.add(itemData);
            accountCenterAdapter = new AccountCenterAdapter(context, adapterList, accountActivity);
            gridView.setAdapter(accountCenterAdapter);
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sets the phone view back to VISIBLE when the number is valid, because an earlier call may
     * have hidden it; relies on init having created accountCenterAdapter.
     */
    @Override
    public void refreshView() {
        String phone = GowanService.mSession.phone;
        if (TextUtils.isEmpty(phone)) {
            gowan_tv_phone.setVisibility(View.GONE);
        } else {
            phone = GowanService.mSession.phone;
            if (phone != null && phone.length() == 11) {
                String pre = phone.substring(0, 3);
                String last = phone.substring(7);
                phone = pre + "****" + last;
                gowan_tv_phone.setVisibility(VISIBLE);
                gowan_tv_phone.setText("认证手机：" + phone);
            } else {
                gowan_tv_phone.setVisibility(View.GONE);
            }
        }
        accountCenterAdapter.notifyDataSetChanged();
    }

    /**
     * @return void
     * @annotation 初始化菜单内容
     */
    private void initItemsData() {
        itemNames = new String[]{"修改密码", "绑定手机", "实名认证", "客服中心"};
        itemIcons = new String[]{"gowan_icon_updatepwd",
                "gowan_icon_bind_phone", "gowan_icon_real_name",
                "gowan_icon_service"};
    }

    /**
     * Creates the view once and reuses the same instance on every later push.
     */
    private View initPasswordCheckPhoneView() {
        if (passwordView == null) {
            passwordView = new PasswordAmendView(getContext());
        }
        return passwordView;
    }

    /**
     * The from argument only matters on first creation; later calls return the cached view built
     * with the first value.
     */
    private View initRealNameView(String from) {
        if (realNameView == null) {
            realNameView = new RealNameView(getContext(), accountActivity, from);
        }
        return realNameView;
    }

    private View initRechargeLimitView() {
        if (rechargeLimitView == null) {
            rechargeLimitView = new RechargeLimitView(getContext());
        }
        return rechargeLimitView;
    }

    public void gotoRealNameView(String from) {
        accountActivity.pushView2Stack(initRealNameView(from));
    }

    public void gotoRechargeLimitView() {
        // A zero chargeLimitViewCfg makes this a no-op, so nothing is pushed.
        if (GowanService.mSession.chargeLimitViewCfg != 0) {
            accountActivity.pushView2Stack(initRechargeLimitView());
        }
    }

    public void gotoUpdatePWD() {
        accountActivity.pushView2Stack(initPasswordCheckPhoneView());
    }

    @Override
    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;

    }
}
