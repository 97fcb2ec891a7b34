/*
 * setPages copies the views, sets a click on each that reports its index, installs an adapter over
 * the list and starts the turn runnable, which reposts itself every interval on the view's
 * handler. restart and release add and remove that runnable, and attaching to or detaching from a
 * window calls them, so the pages don't turn while the view is off screen. Every page change,
 * whether from the timer or a swipe, reaches selectCallback through the page change listener.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages that turn by themselves every interval milliseconds (and by swiping). The page
 * turned to is reported to the select callback, a tap on a page to the item click listener.
 */
public class BaseBannerView extends ViewPager {

    public interface OnSelectCallback {
        void onSelect(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The adapter reads this list directly. setPages is the only place it changes here, and a new
     * adapter is set each time it does.
     */
    public final List<View> pages = new ArrayList<>();
    public int interval = 5000;
    public OnSelectCallback selectCallback;
    public OnItemClickListener itemClickListener;

    /**
     * The runnable reposts itself every time, even with zero or one page, so the loop only stops
     * when release removes it.
     */
    public final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // The index wraps from the last page to the first: with 3 pages, index 2 goes to
                // (2+1)%3 = 0, with animation.
                setCurrentItem((getCurrentItem() + 1) % pages.size(), true);
            }
            postDelayed(this, interval);
        }
    };

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selectCallback != null) {
                    selectCallback.onSelect(position);
                }
            }
        });
    }

    public void setSelectCallBack(OnSelectCallback callback) {
        selectCallback = callback;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setInterval(int interval) {
        // Values below 1000 ms become 1000. restart then applies the new interval at once, so the
        // next turn is a full interval away.
        this.interval = Math.max(1000, interval);
        restart();
    }

    /**
     * Any click listener already set on these views is replaced by one that reports the page's
     * position.
     */
    public void setPages(List<View> views) {
        pages.clear();
        pages.addAll(views);
        for (int i = 0; i < pages.size(); i++) {
            final int position = i;
            pages.get(i).setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each position has exactly one view instance. It is added when the pager asks for
                // it and removed again in destroyItem.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This also runs for an empty list; in that case the runnable only keeps reposting itself.
        restart();
    }

    public final void restart() {
        // Removing the runnable first leaves at most one turn pending, so calling restart
        // repeatedly doesn't speed up the turning.
        removeCallbacks(turn);
        postDelayed(turn, interval);
    }

    /**
     * Stops turning the pages.
     */
    public void release() {
        removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turning resumes on reattach only if pages were ever set.
        if (!pages.isEmpty()) {
            restart();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The loop is stopped before detaching so the posted runnable doesn't keep firing for a
        // view that is off screen.
        release();
        super.onDetachedFromWindow();
    }
}
