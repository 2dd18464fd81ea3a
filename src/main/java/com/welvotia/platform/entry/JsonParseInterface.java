/*
 * Contract: build a JSONObject, load from one, and give a short name.
 */
package com.welvotia.platform.entry;

import org.json.JSONObject;

public interface JsonParseInterface {

    JSONObject buildJson();
    void parseJson(JSONObject json);
    String getShortName();
}
