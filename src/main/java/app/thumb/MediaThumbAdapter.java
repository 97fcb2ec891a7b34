/*
 * Shows local media files in the thumbnail grid by loading each item's path with ImageLoader. Taps
 * are forwarded to a second listener, itemListener, as well as the base one.
 */
package app.thumb;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import app.util.ImageLoader;
import mediacontract.MediaListCallback;

/** The phone's own pictures or videos, shown from their files. */
public class MediaThumbAdapter extends BaseThumbAdapter {

    public MediaListCallback itemListener;

    public MediaThumbAdapter(Activity activity, List<AlarmThumbItem> dataList, int itemWidth) {
        super(activity, dataList, itemWidth);
    }

    public void setItemListener(MediaListCallback listener) {
        itemListener = listener;
    }

    @Override
    public void bindThumb(ImageView imageView, int position) {
        AlarmThumbItem item = dataList.get(position);
        // Items without a path get no load call, so their ImageView keeps what it showed before.
        if (item != null && item.getPath() != null) {
            ImageLoader.loadImage(activity, imageView, item.getPath());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The base listener runs first. When both are set, each tap reaches both, and the long
        // press reaches itemListener as onItemSelect.
        super.onItemClick(view, position);
        if (itemListener != null) {
            itemListener.onItemClick(view, dataList, position, editing);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
        if (itemListener != null) {
            itemListener.onItemSelect(view, dataList.get(position), position, editing);
        }
    }
}
