// Stands in for a view-tag class of the device SDK (ImageCheckObject), written from its callers.
package com.lib.sdk.entity;

import android.widget.ImageView;

public class ImageCheckObject {
    private final int offImage;
    private final int onImage;
    private int value;

    /** An image view's tag that shows offImage for 0 and onImage for any other value. */
    public ImageCheckObject(int offImage, int onImage) {
        this.offImage = offImage;
        this.onImage = onImage;
    }

    public void SetValue(ImageView view, int value) {
        this.value = value;
        view.setImageResource(value != 0 ? onImage : offImage);
    }

    public Object GetValue() {
        return value;
    }
}
