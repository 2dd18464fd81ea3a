/*
 * List-selection dialog that inflates a layout containing a ListView and backs it with a
 * ListDialogAdapter. The adapter is created on the first setData call. Later setData calls append
 * to the same list, and the new rows show up after notifyDataSetChanged. setSelectPosition passes
 * the selected index to the adapter and redraws it.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotia.platform.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择的dialog
 * 
 */
public class ListDialog extends Dialog {
	private ListView listView;
	private List<String> datas=null;
	private ListDialogAdapter adapter;
	private int selectPosition=-1;
	private Context mContext;
	public ListDialog(Context context) {
		super(context, context.getResources().getIdentifier("gowan_gift_dialog",
				"style", context.getPackageName()));
		init(context);
	}
	private void init(Context context) {
		mContext=context;
		setContentView(context.getResources().getIdentifier("gowan_dialog_list",
				"layout", context.getPackageName()));
		listView = (ListView) findViewById(context.getResources()
				.getIdentifier("listview", "id", getContext().getPackageName()));
	}
	/**
	 * Appends rather than replaces: calling it twice with ["a"] leaves ["a","a"]. A null list
	 * still creates the empty adapter.
	 */
	public void setData(List<String> list){
		if (datas==null){
			datas=new ArrayList<String>();
		}
		if (list!=null){
			datas.addAll(list);
		}
		if (adapter==null){
			adapter=new ListDialogAdapter(mContext,datas);
			listView.setAdapter(adapter);
		}	
	}
	public void notifyDataSetChanged(){
		if (adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	/**
	 * Needs setData to have run first, because adapter is null until then and this call would
	 * throw.
	 */
	public void setSelectPosition(int position){
		selectPosition=position;
		adapter.setSelectPosition(position);
		adapter.notifyDataSetChanged();
	}
}
