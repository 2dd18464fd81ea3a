/*
 * Shows the current device's model with an Apple or Android icon, then loads a list of login
 * devices on a background AsyncTask. pareJson turns a JSON array of objects with name and time
 * into MyDevice records. onPostExecute adds one inflated row per record to the parent layout, or
 * hides the "more" section and its divider when there are no records. Both the current device and
 * each row get their icon from isAppleDevice.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.utils.device.PhoneInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {

	TextView currentDeviceView;
	LayoutInflater layoutInflater;
	private LinearLayout layout;
	private LinearLayout llMore;
	private Drawable drApple;
	private Drawable drAndroid;
	int color = 0;

	public LoginDeviceView(Context context) {
		super(context);
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Kept as a field because onPostExecute reuses it to inflate every row.
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(
				getResources().getIdentifier("gowan_login_device", "layout",
						getContext().getPackageName()), this);
		currentDeviceView = (TextView) findViewById(getResources()
				.getIdentifier("gowan_current_device", "id",
						getContext().getPackageName()));
		layout = (LinearLayout) findViewById(getResources().getIdentifier(
				"gowan_parent", "id", getContext().getPackageName()));
		llMore = (LinearLayout) findViewById(getResources().getIdentifier(
				"gowan_ll_more", "id", getContext().getPackageName()));
		// Both drawables are loaded once and shared by the current-device icon and every row.
		drApple = context
				.getResources()
				.getDrawable(
						getResources()
								.getIdentifier("gowan_login_device_iphone",
										"drawable",
										getContext().getPackageName()));
		drAndroid = context
				.getResources()
				.getDrawable(
						getResources().getIdentifier(
								"gowan_login_device_android", "drawable",
								getContext().getPackageName()));
		ImageView imgDevice = (ImageView) findViewById(getResources()
				.getIdentifier("gowan_drvice_icon", "id",
						getContext().getPackageName()));
		String currentDevice = PhoneInfoManager.getPhoneType();
		// A model string containing "iphone" or "iPhone" gets the Apple icon; any other text,
		// including "IPHONE", gets the Android icon.
		if (isAppleDevice(currentDevice)) {
			imgDevice.setImageDrawable(drApple);
		} else {
			imgDevice.setImageDrawable(drAndroid);
		}
		currentDeviceView.setText(currentDevice);

		// Started last, so the layout, inflater and drawables are ready when onPostExecute uses
		// them.
		new LoadLoginDeviceData().execute();
	}

	/**
	 * 解析设备json
	 * 
	 * @param json
	 * @return 解析失败时返回 null
	 */
	public List<MyDevice> pareJson(String json) {
		if (json == null) {
			return null;
		}
		List<MyDevice> list = null;
		try {
			List<MyDevice> parsed = new ArrayList<MyDevice>();
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				MyDevice device = new MyDevice();
				device.name = object.getString("name");
				device.time = object.getString("time");
				parsed.add(device);
			}
			list = parsed;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private boolean isAppleDevice(String device) {
		// Case-sensitive substring check that accepts only these two spellings; a null device
		// would throw here.
		if (device.contains("iphone") || device.contains("iPhone")) {
			return true;
		}
		return false;
	}

	class LoadLoginDeviceData extends AsyncTask<Void, Void, List<MyDevice>> {

		/**
		 * Parsing runs off the main thread, and the result goes to onPostExecute on the main
		 * thread.
		 */
		@Override
		protected List<MyDevice> doInBackground(Void... params) {
			return LoginDeviceView.this.pareJson("");
		}

		@Override
		protected void onPostExecute(List<MyDevice> result) {
			// A null list and an empty list are handled the same way: both the more section and
			// its divider line are hidden.
			if (result == null || result.isEmpty()) {
				llMore.setVisibility(GONE);
				LoginDeviceView.this
						.findViewById(
								getResources().getIdentifier("gowan_line_more",
										"id", getContext().getPackageName()))
						.setVisibility(GONE);
			} else {
				for (int i = 0; i < result.size(); i++) {
					// Each row is inflated with no parent and then appended in list order, so rows
					// appear in the order the JSON array gives.
					View view = layoutInflater.inflate(getResources()
							.getIdentifier("gowan_login_device_item", "layout",
									getContext().getPackageName()), null);
					TextView hintDeviece = (TextView) view
							.findViewById(getResources().getIdentifier(
									"gowan_hint_device", "id",
									getContext().getPackageName()));
					TextView hintTimeView = (TextView) view
							.findViewById(getResources().getIdentifier(
									"gowan_hint_time", "id",
									getContext().getPackageName()));
					ImageView imageView = (ImageView) view.findViewById(getResources()
							.getIdentifier("gowan_icon", "id",
									getContext().getPackageName()));
					hintDeviece.setText(result.get(i).name);
					hintTimeView.setText(result.get(i).time);
					if (isAppleDevice(result.get(i).name)) {
						imageView.setImageDrawable(drApple);
					} else {
						imageView.setImageDrawable(drAndroid);
					}
					layout.addView(view);
				}
			}
		}

	}

	/**
	 * Holds the name and time strings as read from the JSON, with no further parsing.
	 */
	class MyDevice {
		String name;
		String time;
	}

}
