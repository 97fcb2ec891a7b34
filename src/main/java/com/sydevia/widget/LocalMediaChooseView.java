/*
 * Builds a horizontally scrolling row of text entries from the subfolders of MyApplication's
 * picture or record path. refreshData rebuilds the whole row and uses addChoice to make each entry
 * and wire its click. A click marks only the tapped entry as selected and passes that entry's own
 * params map to the listener. The leading "All" entry carries null params.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.HashMap;

/**
 * The filter row over the local pictures (type 2) or videos (type 1): "all", then one entry per
 * device folder that holds such files. A pick hands the chosen folders (null for all) and no date
 * (0) to the listener.
 */
public class LocalMediaChooseView extends LinearLayout {

    public interface OnMediaChoosedListener {
        void onMediaChoosed(long id, HashMap<String, String> params);
    }

    /**
     * Holds the entries; the scroll view around it lets a long row scroll sideways.
     */
    public final LinearLayout itemLayout;
    public OnMediaChoosedListener listener;

    public LocalMediaChooseView(Context context) {
        this(context, null);
    }

    public LocalMediaChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(HORIZONTAL);
        scrollView.addView(itemLayout);
        addView(scrollView);
    }

    public void setOnMediaChoosedListener(OnMediaChoosedListener listener) {
        this.listener = listener;
    }

    /**
     * Lists the device folders of the picture (2) or video (1) folder again.
     */
    public void refreshData(int type) {
        // Clearing first keeps repeated refreshes from piling up duplicate entries.
        itemLayout.removeAllViews();
        addChoice(FunSDK.TS("All"), null);
        // Any type other than 2 falls back to the record path, not only 1.
        String root = type == 2 ? MyApplication.getMediaPath() : MyApplication.getRecordPath();
        // Only directories are kept. listFiles gives null when the root is missing or is not a
        // directory, which leaves just "All". Folder order is whatever listFiles returns and is
        // not sorted.
        File[] folders = root == null ? null : new File(root).listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                HashMap<String, String> params = new HashMap<>();
                // The folder name is both the key and the value of the entry's one-element map.
                params.put(folder.getName(), folder.getName());
                addChoice(folder.getName(), params);
            }
        }
    }

    public final void addChoice(String text, HashMap<String, String> params) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.DKGRAY);
        item.setPadding(24, 12, 24, 12);
        item.setOnClickListener(v -> {
            // Walks every child so the previously selected entry is cleared as the tapped one is
            // marked.
            for (int i = 0; i < itemLayout.getChildCount(); i++) {
                itemLayout.getChildAt(i).setSelected(itemLayout.getChildAt(i) == v);
            }
            if (listener != null) {
                // The id passed is always 0.
                listener.onMediaChoosed(0, params);
            }
        });
        itemLayout.addView(item);
    }
}
