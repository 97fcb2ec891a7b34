/*
 * Supplies thumbnails for a list of alarm pictures shown inside an AlarmRecyclerHost. The base
 * thumb adapter calls bindThumb for each item; it tags the image with its position and shows a
 * cached 100 by 62 thumbnail or a placeholder. When the ThumbLoader finishes a load, onThumbResult
 * finds the image by that tag in the host's RecyclerView. clearThumbs and releaseThumbs pass
 * straight through to the loader.
 */
package app.alarm;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm2.AlarmRecyclerHost;
import app.brivezo.ThumbLoader;
import app.thumb.AlarmThumbItem;
import app.thumb.BaseThumbAdapter;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.ArrayList;

public class AlarmPicAdapter extends BaseThumbAdapter implements ThumbLoader.ThumbCallback {
    public ThumbLoader thumbLoader;
    public RecyclerView recyclerView;
    public AlarmRecyclerHost view;

    /**
     * The RecyclerView is taken from the host once, here, so the host must already hold it when
     * the adapter is built.
     */
    public AlarmPicAdapter(String devId, int itemId, @NonNull AlarmRecyclerHost view) {
        super(view.getActivity(), new ArrayList<>(), itemId);
        this.view = view;
        recyclerView = view.getRecyclerView();
        thumbLoader = new ThumbLoader(view.getActivity(), devId);
        thumbLoader.setThumbCallback(this);
    }

    @Override
    public void bindThumb(ImageView imageView, int position) {
        // The check is position >= size, so only positions inside the list reach dataList.get.
        if (imageView == null || position < 0 || dataList == null || position >= dataList.size()) {
            return;
        }
        AlarmThumbItem alarmPicInfo = dataList.get(position);
        if (alarmPicInfo == null) {
            return;
        }
        // The item data is cast to AlarmInfo, so every AlarmThumbItem given to this adapter must
        // carry one.
        AlarmInfo alarmInfo = (AlarmInfo) alarmPicInfo.getData();
        if (alarmInfo == null) {
            return;
        }
        imageView.setTag("pic_thumb:" + position);
        Bitmap thumbBitmap = thumbLoader.getThumbnail(alarmInfo, 2, position, 100, 62);
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            imageView.setImageBitmap(thumbBitmap);
        } else {
            imageView.setImageResource(R.drawable.pic_bg);
        }
    }

    public void clearThumbs() {
        thumbLoader.clear();
    }

    public void releaseThumbs() {
        thumbLoader.release(true);
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * 缩略图加载完成回调
     */
    @Override
    public void onThumbResult(boolean isSuccess, String fileName,
                           Bitmap bitmap, int mode, int position) {
        // Failures and any mode other than 2 are ignored, which leaves the placeholder in place.
        if (isSuccess) {
            ImageView thumbView = null;
            if (mode == 2){
                thumbView = (ImageView) recyclerView.findViewWithTag("pic_thumb:" + position);
            }

            if (thumbView != null && bitmap != null && !bitmap.isRecycled()) {
                thumbView.setImageBitmap(bitmap);
            }
        }
    }
}
