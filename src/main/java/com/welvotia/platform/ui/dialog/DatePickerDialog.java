/*
 * Empty Dialog themed with the "gowan_gift_dialog" style found by name; init does nothing, so no
 * content view is set here.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class DatePickerDialog extends Dialog {

	private void init(Context context) {
	}

	public DatePickerDialog(Context context) {
		super(context, context.getResources().getIdentifier("gowan_gift_dialog",
				"style", context.getPackageName()));
		init(context);
	}
}
