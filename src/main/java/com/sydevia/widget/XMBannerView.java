/*
 * Turns a list of picture URLs into banner pages. Each URL gets a centre-cropped ImageView whose
 * picture Universal Image Loader fetches, and the finished list goes to the base class through
 * setPages.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page banner: one picture per page, loaded from its URL.
 */
public class XMBannerView extends BaseBannerView {

    public XMBannerView(Context context) {
        this(context, null);
    }

    public XMBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(List<String> urls) {
        List<View> views = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // When the loader isn't initialised, the view is still added but stays blank, so
                // the page count always equals the URL count. A null list gives no pages.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().displayImage(url, imageView);
                }
                views.add(imageView);
            }
        }
        setPages(views);
    }
}
