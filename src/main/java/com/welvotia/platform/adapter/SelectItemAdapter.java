/*
 * Backs the cached-account drop-down. Each row shows a stored user name, with an 11-digit phone
 * masked and appended in brackets, next to a clear icon. Tapping the icon opens a confirm dialog.
 * On confirmation the user is deleted from the file store and removed from the list, the list is
 * redrawn, and the listener receives the deleted user's name.
 */
package com.welvotia.platform.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.ui.DialogUtil;
import com.welvotia.utils.ui.ResUtils;

import java.util.List;

/**
 * 下拉列表ITEM适配器
 */
public class SelectItemAdapter extends BaseAdapter {
    private Activity context = null;
    private List<UserInfoInCache> list;

    private OnDeleteCurrentAccountListener mOnDeleteCurrentAccountListener;

    public interface OnDeleteCurrentAccountListener{

        void onClick(String userName);
    }

    static class ViewHolder {
        ImageView clearAccount;
        TextView username;
    }

    public SelectItemAdapter(Activity context, List<UserInfoInCache> list, OnDeleteCurrentAccountListener onDeleteCurrentAccountListener) {
        this.context = context;
        this.list = list;
        this.mOnDeleteCurrentAccountListener = onDeleteCurrentAccountListener;
    }

    @Override
    public int getCount() {
        // Shows at most four rows: a list of 6 accounts displays its first 4, and a null list
        // shows none.
        if (null == list)
            return 0;
        if (list.size() > 4) {
            return 4;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final UserInfoInCache user = list.get(position);
        final ViewHolder viewHolder;

        if (v == null) {
            v = LayoutInflater.from(context).inflate(ResUtils.getResId(context,"layout", "gowan_login_select_item"), null);
            viewHolder = new ViewHolder();

            viewHolder.clearAccount = (ImageView) v.findViewById(ResUtils.getResId(context,"id","gowan_login_select_account_clear"));
            viewHolder.username = (TextView) v.findViewById(ResUtils.getResId(context,"id","gowan_login_select_account_username"));
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        String username = user.getUserName();
        if (!TextUtils.isEmpty(user.getPhone())) {
            String temp_phone = user.getPhone();
            String phone = null;
            // Only 11-character phones are masked and shown; for example, 12345678901 becomes
            // 123****8901, so the row reads "name(123****8901)". Phones of any other length leave
            // the name alone.
            if (temp_phone != null && temp_phone.length() == 11) {
                phone = temp_phone.substring(0, 3) + "****" + temp_phone.substring(7);
                username = username + "(" + phone + ")";
            }
        }
        if(position==0){
            viewHolder.username.setText( username);
        }else{
            viewHolder.username.setText(username);
        }
        // The listener captures the position and user from the time of binding and is replaced
        // each time the row is rebound.
        viewHolder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogView(context, "是否删除帐号记录" + user.getUserName(), "确定", "取消", new Callback1<String>() {
                    @Override
                    public void onCallBack(String result) {
                        // The callback receives the label of the pressed button, so only the
                        // confirm label passed above leads to deletion.
                        if (result.equals("确定")) {
                            // The store entry is deleted first, then the list entry is removed and
                            // the adapter notified so getCount and the rows reflect the shorter
                            // list.
                            UserFileUtil.getInstance(context).deleteUser(list.get(position),context);
                            list.remove(position);
                            SelectItemAdapter.this.notifyDataSetChanged();
                            mOnDeleteCurrentAccountListener.onClick(user.getUserName());
                        }
                    }
                });
            }
        });

        return v;
    }

}
