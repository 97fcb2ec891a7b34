// Stands in for the maker UI library's SnEditText: the text field for a device serial number, which
// also carries the device's password and type and whether the number is valid.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

public class SnEditText extends EditText {
    private String devSn = "";
    private String devPsd = "";
    private int type;
    private boolean invalid;

    public SnEditText(Context context) {
        super(context);
    }

    public SnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String sn) {
        devSn = sn != null ? sn : "";
    }

    public String getDevPsd() {
        return devPsd;
    }

    public void setDevPsd(String psd) {
        devPsd = psd != null ? psd : "";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Valid when it holds a serial number not marked invalid. */
    public boolean isValid() {
        return !invalid && getText().toString().matches("[0-9a-zA-Z]{16,20}");
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
        setTextColor(invalid ? Color.RED : Color.BLACK);
    }
}
