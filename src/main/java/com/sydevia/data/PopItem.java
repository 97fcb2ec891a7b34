package com.sydevia.data;

/**
 * One entry of a popup list: its key (which picks the icon) and its text.
 */
public class PopItem {
    public String popKeyStr;
    public String popItemStr;

    public PopItem(String popKeyStr, String popItemStr) {
        this.popKeyStr = popKeyStr;
        this.popItemStr = popItemStr;
    }

    public String getPopKeyStr() {
        return popKeyStr;
    }

    public String getPopItemStr() {
        return popItemStr;
    }
}
