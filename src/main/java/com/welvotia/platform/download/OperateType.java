/*
 * Holds an operation code and one text attachment, stored in JSON under the short keys a and b.
 */
package com.welvotia.platform.download;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateType implements com.welvotia.platform.entry.JsonParseInterface {

	public int crud;

	public String attach0;

	public OperateType() {
		super();
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject action = new JSONObject();
			action.put("a", crud);
			action.put("b", attach0);
			return action;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		// Null input leaves both fields unchanged.
		if (jsonObject == null) {
			return;
		}
		try {
			// isNull is true for both a missing key and a JSON null, so either case gives crud =
			// -1 and attach0 = null. A type error is swallowed, leaving fields partly set.
			crud = jsonObject.isNull("a") ? -1 : jsonObject.getInt("a");
			attach0 = jsonObject.isNull("b") ? null : jsonObject.getString(
					"b").trim();

		} catch (JSONException e) {
		}
	}

	@Override
	public String toString() {
		return "OperateType [crud=" + crud + ", attach0 =" + attach0 + "]";
	}

	@Override
	public String getShortName() {
		// Short name used for this type is "i".
		return "i";
	}

	public interface JsonParseInterface {
		JSONObject buildJson();

		String getShortName();

		void parseJson(JSONObject jsonObject);
	}
}
