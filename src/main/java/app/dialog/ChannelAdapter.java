/*
 * Binds each channel value from ChannelSelectDialog's list to a row with a cached thumbnail, a
 * channel label and a selection tick. The owning dialog supplies the device id for the thumbnail
 * path and the all-channels flag that decides how -1 is labelled.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import app.util.DimenUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class ChannelAdapter extends BaseQuickAdapter {
    public final ChannelSelectDialog dialog;
    /**
     * Compared against the channel value, not the adapter position.
     */
    public final Integer selectedChannel;

    public ChannelAdapter(ArrayList<Integer> channels, ChannelSelectDialog dialog, Integer selectedChannel) {
        super(R.layout.item_select_channel, channels);
        this.dialog = dialog;
        this.selectedChannel = selectedChannel;
    }

    /**
     * The thumbnail path is cachePath, then devId_channel.jpg; for example, device "abc" with
     * channel 2 reads abc_2.jpg.
     */
    public void bindChannel(BaseViewHolder baseViewHolder, int channel) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        TextView textView = (TextView) baseViewHolder.getView(R.id.tvChannelName);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivSelect);
        ImageView thumbView = (ImageView) baseViewHolder.getView(R.id.ivImage);
        DimenUtils.loadImage(thumbView, MyApplication.cachePath + File.separator + this.dialog.getDevId() + "_" + channel + ".jpg", 10, false, R.drawable.pl_img_blank, 4, null);
        Integer selected = this.selectedChannel;
        // The tick shows only when a selection exists and equals this row's channel value, so a
        // null selection hides every tick.
        DimenUtils.setVisible(imageView, !(selected == null || channel != selected.intValue()));
        if (Intrinsics.areEqual(this.dialog.getAllChannelFlag(), Boolean.TRUE)) {
            // -1 is the "all channels" entry
            if (channel == -1) {
                textView.setText(FunSDK.TS("TR_ALL_CHANNEL"));
            } else {
                // Labels are one-based: channel 0 is shown with suffix 1, channel 3 with suffix 4.
                textView.setText(FunSDK.TS("TR_CHANNEL") + (channel + 1));
            }
        } else {
            textView.setText(FunSDK.TS("TR_CHANNEL") + (channel + 1));
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object item) {
        // Items are the boxed Integers from the channel list, unboxed here through Number.
        bindChannel(baseViewHolder, ((Number) item).intValue());
    }
}
