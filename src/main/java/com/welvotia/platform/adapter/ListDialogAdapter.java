/*
 * Adapts a list of strings to single-choice rows, each a text and a radio button. selectPosition
 * marks the one row drawn as checked, and its default of -1 checks none. setSelectPosition only
 * stores the index, so visible rows redraw only after the caller calls notifyDataSetChanged.
 */
package com.welvotia.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<String> datas;
	private Context mContext;
	int selectPosition= -1;

	public ListDialogAdapter(Context context,List<String> data){
		this.mContext = context;
		this.datas = data;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item item;
		if(convertView == null){
			item = new Item();
			convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_dialog_list_item", "layout", mContext.getPackageName()), null);
			item.textView = (TextView) convertView.findViewById(mContext.getResources().getIdentifier("textview", "id", mContext.getPackageName()));
			item.radioButton = (RadioButton) convertView.findViewById(mContext.getResources().getIdentifier("rb", "id", mContext.getPackageName()));
			convertView.setTag(item);
		}else{
			item = (Item) convertView.getTag();
		}
		item.textView.setText(this.datas.get(position));
		// Both branches set the state because a recycled row may still carry the check it had for
		// another position.
		if (selectPosition == position) {
			item.radioButton.setChecked(true);
		}else {
			item.radioButton.setChecked(false);

		}
		return convertView;
	}
	
	class Item{
		RadioButton radioButton;
		TextView textView;
	}
	
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
}
