/*
 * A FrameLayout holding a single ImageView that fills it. setImagePath decodes the file into a
 * bitmap and shows it. hasGestureOperate is only stored here.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows one local picture. With gesture operation on, the caller attaches zooming to the inner
 * image (getGeneralImageView).
 */
public class DisplayImageView extends FrameLayout {
    public final ImageView imageView;
    public boolean hasGestureOperate;
    public String imagePath;

    public DisplayImageView(Context context) {
        this(context, null);
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // FIT_CENTER scales the whole picture to fit inside the view and keeps its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImagePath(String path) {
        imagePath = path;
        // The file is decoded at full size on the calling thread. A null path clears the image,
        // and so does a file that decodeFile can't read, because it returns null.
        imageView.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    public void setHasGestureOperate(boolean hasGestureOperate) {
        this.hasGestureOperate = hasGestureOperate;
    }

    public ImageView getGeneralImageView() {
        return imageView;
    }
}
