/*
 * Shows playback recordings in a list that mixes recording rows (type 0) and time header rows
 * (type 1). A recording row shows start time, duration and a thumbnail, which is loaded from the
 * local path or, when there is no path, requested through the PlaybackCallback. selectFile marks
 * the playing file, redraws all rows and can tell the PlaybackController. editMode and selectFiles
 * control the check mark shown on each row for multi-selection.
 */
package ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Pair;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jftech.jficsee.R;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.data.SortPlaybackItemBean;
import com.sydevia.widget.PlaybackTimeUtilsKt;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.DimenUtils;
import common.DateFormatUtils;
import callbacks.PlaybackCallback;
import callbacks.PlaybackController;
import quickadapter.MultiTypeAdapter;

public final class SortPlaybackAdapter extends MultiTypeAdapter<SortPlaybackItemBean, BaseViewHolder> {

    public static final Companion Companion = new Companion(null);
    /**
     * A row whose file equals this one, by Objects.equals, gets the playing highlight.
     */
    @Nullable
    public H264_DVR_FILE_DATA selectedFile;
    @Nullable
    public PlaybackController playbackController;
    public String deviceSerial;
    public boolean editMode;
    /**
     * Files ticked in edit mode; membership relies on the equals and hashCode of
     * H264_DVR_FILE_DATA.
     */
    @NonNull
    public HashSet<H264_DVR_FILE_DATA> selectFiles;
    public Integer channelIndex;
    public PlaybackCallback thumbnailRequestListener;

    public SortPlaybackAdapter(List<SortPlaybackItemBean> mData) {
        super(mData);
        // Maps item type 0 to the recording layout and type 1 to the header layout.
        addItemLayout(0, R.layout.item_sort_playback_content);
        addItemLayout(1, R.layout.item_sort_playback_text);
        selectFiles = new HashSet<>();
    }

    public final void setDeviceInfo(String devSn, @Nullable Integer channelIndex) {
        this.deviceSerial = devSn;
        this.channelIndex = channelIndex;
    }

    /**
     * Default-argument helper. When bit 2 of defaultsMask is set, notify is forced to false.
     */
    public static /* synthetic */ void selectFileDefaults(SortPlaybackAdapter adapter, H264_DVR_FILE_DATA file, boolean notify, int defaultsMask, Object unused) {
        // Other bits are ignored, so mask 3 also selects without telling the controller.
        if ((defaultsMask & 2) != 0) {
            notify = false;
        }
        adapter.selectFile(file, notify);
    }

    public final void selectFile(H264_DVR_FILE_DATA file,boolean notify) {
        this.selectedFile = file;
        // The whole list is redrawn because both the previously selected row and the new one
        // change highlight.
        notifyDataSetChanged();
        if (notify){
            PlaybackController playbackController = this.playbackController;
            if (playbackController != null) {
                // Only the file is passed; time and force keep their defaults (none, false).
                playbackController.onPlayingItemChanged(file);
            }
        }
    }

    @Override
    public void bindItem(@NonNull final BaseViewHolder holder, @NonNull final SortPlaybackItemBean item) {
        switch (item.getItemType()) {
            case 0: {
                TextView recordTimeView = holder.getView(R.id.tvRecordTime);
                ImageView thumbnailView = holder.getView(R.id.ivVideoRecord);
                TextView videoTimeView = holder.getView(R.id.tvVideoTime);
                ImageView playingView = holder.getView(R.id.ivPlaying);
                ImageView ivSelect = holder.getView(R.id.ivSelect);
                Calendar startTime = PlaybackTimeUtilsKt.getStartCalendar(item.getH264Data(), null);
                Calendar endTime = PlaybackTimeUtilsKt.getEndCalendar(item.getH264Data(), null);

                // Start 10:00:00 and end 10:03:05 give 185 seconds, shown as 3'05".
                long endTimeInMillis = endTime.getTimeInMillis();
                long startTimeInMillis = startTime.getTimeInMillis();
                String startTimeStr = DateFormatUtils.format(startTime, "HH:mm:ss");
                recordTimeView.setText(startTimeStr);
                long videoTime = (endTimeInMillis - startTimeInMillis) / 1000;
                long seconds = videoTime % 60;
                // Seconds under 10 get a leading zero.
                String secondStr = seconds >= 10 ? String.valueOf(seconds) : "0" + seconds;
                videoTimeView.setText((videoTime / 60) + "'" + secondStr + "\"");
                String path = item.getH264Data().getLocalFirstPicPath();
                // The placeholder is set first, so a reused row does not keep the previous
                // recording's image while loading.
                thumbnailView.setImageResource(R.drawable.pl_img_blank);
                if (!TextUtils.isEmpty(path)) {
                    DimenUtils.loadImage(thumbnailView, path, 10, false, R.drawable.pl_img_blank, 4, null);
                } else {
                    if (this.thumbnailRequestListener != null) {
                        PlaybackCallback playbackCallback = this.thumbnailRequestListener;
                        // The request carries the row's absolute adapter position together with
                        // the file, so the listener knows which row the thumbnail belongs to.
                        playbackCallback.onLoadThumbnail(new Pair<>(holder.getAbsoluteAdapterPosition(),
                                item.getH264Data()));
                    }
                }
                if (selectedFile != null && Objects.equals(item.getH264Data(), selectedFile)) {
                    // In edit mode the playing icon is hidden but the highlight background stays.
                    DimenUtils.setVisible(playingView, !this.editMode);
                    DimenUtils.setVisible(holder.getView(R.id.viewPlayingBg), true);
                } else {
                    DimenUtils.setVisible(playingView, false);
                    DimenUtils.setVisible(holder.getView(R.id.viewPlayingBg), false);
                }
                DimenUtils.setVisible(ivSelect, this.editMode);
                // Ticks are redrawn from selectFiles on each bind, so changes to the set appear
                // only after the list is notified.
                ivSelect.setSelected(selectFiles.contains(item.getH264Data()));
                break;
            }
            case 1: {
                ((TextView) holder.getView(R.id.tvTime)).setText(item.getTime());
                break;
            }
        }
    }

    @Nullable
    public final H264_DVR_FILE_DATA getSelectedFile() {
        return this.selectedFile;
    }

    @Nullable
    public final PlaybackController getPlaybackController() {
        return this.playbackController;
    }

    @NonNull
    public final HashSet<H264_DVR_FILE_DATA> getSelectedFiles() {
        // Returns the adapter's own set, so changes made by the caller alter the selection.
        return this.selectFiles;
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    public final void setThumbnailRequestListener(@Nullable PlaybackCallback thumbnailRequestListener) {
        this.thumbnailRequestListener = thumbnailRequestListener;
    }

    public final void setSelectedFile(@Nullable H264_DVR_FILE_DATA h264DvrFileData) {
        this.selectedFile = h264DvrFileData;
    }

    public final void setPlaybackController(@Nullable PlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    public final void setSelectedFiles(@NonNull HashSet<H264_DVR_FILE_DATA> set) {
        this.selectFiles = set;
    }

    /**
     * Only stores the flag; rows change on their next bind.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The list's title and its count; the rows don't show them. */
    public String titleText;
    public Integer titleCount;

    public final void setTitleText(String text, Integer count) {
        this.titleText = text;
        this.titleCount = count;
    }

    /**
     * Has no members beyond its constructors.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
