/*
 * A ViewPager whose adapter is rebuilt on each setImages call, reading the paths held in images.
 * Each page is an ImageView decoded from one file path when the pager creates it, and it is
 * removed when the pager destroys it. The page change listener added in the constructor forwards
 * each newly selected page to selectCallBack. setImages reports the starting page itself when the
 * pager's page does not change.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Swipes through local pictures (file paths), starting at a given one; each picture shown is
 * reported to the select callback.
 */
public class LooperImageView extends ViewPager {

    public interface SelectCallBack {
        void onSelect(int position);
    }

    /**
     * The list the adapter reads; setImages empties it and refills it from the given paths.
     */
    public final ArrayList<String> images = new ArrayList<>();
    public SelectCallBack selectCallBack;

    public LooperImageView(Context context) {
        this(context, null);
    }

    public LooperImageView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selectCallBack != null) {
                    selectCallBack.onSelect(position);
                }
            }
        });
    }

    public void setSelectCallBack(SelectCallBack callBack) {
        selectCallBack = callBack;
    }

    public void setImages(ArrayList<String> paths, int position) {
        images.clear();
        // Null paths leave the pager with no pages.
        if (paths != null) {
            images.addAll(paths);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // decodeFile returns null for a path it cannot decode, and the page then shows no
                // image.
                imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(index)));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((android.view.View) object);
            }
        });
        // The pager reports only a change of page: the picture it already shows is reported here.
        boolean changes = getCurrentItem() != position;
        // The comparison must be made before this call, since afterwards the current item already
        // equals position.
        setCurrentItem(position, false);
        // Example: showing page 0 and asked for 0, no page event fires, so the callback is called
        // here; asked for 3, the listener reports it instead.
        if (!changes && selectCallBack != null) {
            selectCallBack.onSelect(position);
        }
    }
}
