/*
 * Plain holder for two menu ad URL strings, read and written only through getters and setters.
 * InitResult.parseJson never sets its floatAd field, so that field stays null there.
 */
package com.welvotia.platform.entry;

public class FloatAd {

    private String menuAdImageUrl;
    private String menuAdUrl;

    public String getMenuAdImageUrl() {
        return menuAdImageUrl;
    }

    public void setMenuAdImageUrl(String menuAdImageUrl) {
        this.menuAdImageUrl = menuAdImageUrl;
    }

    public String getMenuAdUrl() {
        return menuAdUrl;
    }

    public void setMenuAdUrl(String menuAdUrl) {
        this.menuAdUrl = menuAdUrl;
    }
}
