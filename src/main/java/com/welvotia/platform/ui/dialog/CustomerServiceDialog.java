/*
 * DialogFragment that shows a CustomerServiceView's progress web view inside an AlertDialog.
 * onCreate builds the view from the stored size and orientation settings. onCreateDialog then puts
 * the view's web view into the dialog, and onCreateView uses it, so the order of these callbacks
 * matters. The back key and the view's back image both open a confirmation alert instead of
 * closing at once. Only that alert's exit button dismisses the fragment.
 */
package com.welvotia.platform.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotia.platform.ui.CustomerServiceView;
import com.welvotia.utils.futils.LoggerUtil;

/**
 * setContext, setWidth, setHeight and setLanscp must be called before show(), because onCreate
 * reads them. Without a context (e.g. after the system recreates it) the host activity is used.
 */
@Deprecated
public class CustomerServiceDialog extends DialogFragment {
	CustomerServiceView customerServiceView;
	Context mContext;
	private  int screenWidth;
	private  int screenHeight;
	AlertDialog exitDialog;
	Dialog dialog;
	private boolean isLanscp;
	View customerView;
	public void setWidth(int screenWidth){
		this.screenWidth=screenWidth;
	}
	public void setHeight(int screenHeight){
		this.screenHeight=screenHeight;
	}
	public void setContext(Context context){
		this.mContext=context;
	}
	public void setLanscp(boolean isLanscp){
		this.isLanscp=isLanscp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
		// 系统重建的对话框没有经过 setContext：用所在的 Activity
		if (mContext == null) {
			mContext = getActivity();
		}
		// Built here rather than in onCreateDialog so the width, height and orientation set before
		// show() are applied before the web view is taken.
		customerServiceView= new CustomerServiceView(mContext);
		customerServiceView.setWidth(screenWidth);
		customerServiceView.setHeight(screenHeight);
		customerServiceView.setLanscp(isLanscp);
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateDialog has already run by this point, so getDialog() and customerView are both
		// non-null here.
		getDialog().setCanceledOnTouchOutside(false);  
		dialog = getDialog();
		LoggerUtil.d("dialog", "dialog==="+dialog);
		customerView.setFocusable(true);
		customerView.setFocusableInTouchMode(true);
		clickListener();

		// The fragment's own view comes back null from the default implementation, leaving the
		// content supplied by onCreateDialog.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoggerUtil.d("dialog", "onActivityCreated");
	}
	private void clickListener() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override public 
					boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						  // Checking ACTION_DOWN opens one confirmation per press; the matching up
						  // event returns false.
						  if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {   
							  createExitDialog();
							  return true;
							}
						return false;
					}
		});
		customerServiceView.backImgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						createExitDialog();
			}
		});
		
	}
	
	private void createExitDialog(){
		AlertDialog.Builder builder;
		// Picks the Material alert theme from API 21 on, and the Holo light theme below that.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { 
			builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert); 
			 } else { 
			builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT); 
			} 
		builder.setMessage("确定退出联系客服?");
		builder.setCancelable(false);
		 // The button only clears the reference; the alert dismisses itself and the chat dialog
		 // stays open.
		 builder.setPositiveButton("继续聊天", new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int whichButton) { 
			exitDialog=null;
		 } 
		}); 
		 builder.setNeutralButton("退出联系客服", new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int whichButton) { 
			// Dismisses the whole DialogFragment, not just the confirmation alert.
			dismiss();

		} 

		}); 
		exitDialog = builder.create();
		 exitDialog.show(); 
		}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LoggerUtil.d("dialog", "onCreateDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		customerView=customerServiceView.getprogressWebView();
		builder.setView(customerView);
        return builder.create();
	}
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		LoggerUtil.d("dialog", "show dialog");

	}
	private boolean isSoftShowing() {  
		  
        //获取当前窗口的高度  
        int windowHeight = dialog.getWindow().getDecorView().getHeight();  
          
        //获取View可见区域的bottom  
        Rect rect = new Rect();  
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
          
        //若不可视区域高度大于1/3窗口高度，则键盘显示  
        if ((windowHeight * 2 / 3) > rect.bottom) {  
            return true;  
        }   
          
        return false;  
    } 
	
}
