package com.welvotia.platform.entry;

/**
 * 悬浮框菜单项
 */
public class FloatMenu {
    private String name;

    public String getName() {
        return name;
    }
}
