/*
 * Menu item parsed from the "name" key of a JSON object.
 */
package com.welvotia.platform.entry;

import org.json.JSONObject;

/**
 * 悬浮框菜单项
 */
public class FloatMenu {
    private String name;

    public FloatMenu(JSONObject json) {
        // optString gives "" when the key is missing.
        name = json.optString("name");
    }

    public String getName() {
        return name;
    }
}
