/*
 * Shows a day's playback recordings in a three-column grid, grouped under hour header rows, and
 * tracks both the file that is playing and the files picked in edit mode. setData rebuilds the
 * adapter rows from a flat file list and keeps a copy in fileList, which seekTo later searches by
 * time. The selection set is one HashSet shared with the adapter by reference, so a change made
 * here shows once the adapter is notified. The playing file lives in the adapter: onItemClick,
 * seekTo and setCurrentPlay change it, and seekTo also reports the change to the
 * PlaybackController.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.data.SortPlaybackItemBean;

import kotlin.collections.CollectionsKt;

import ui.adapter.SortPlaybackAdapter;

import ui.playback.DownloadResult;

import app.util.DimenUtils;
import app.util.FileLocator;

import callbacks.PlaybackCallback;
import callbacks.PlaybackController;

import common.DateFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class SortPlaybackRecyclerView extends RecyclerView {
    /**
     * Holds one SortPlaybackItemBean per row, either an hour header or a file; rows whose
     * getH264Data is null are skipped by scrollToFile.
     */
    public SortPlaybackAdapter adapter;
    /**
     * Reused scratch Calendar passed to PlaybackTimeUtilsKt to compute start and end times, so no
     * new instance is made for each file.
     */
    public final Calendar calendar;
    /**
     * Flat copy of the last list given to setData, with no header rows; seekTo searches it by
     * time.
     */
    public ArrayList<H264_DVR_FILE_DATA> fileList;
    /**
     * The adapter gets this same object in the constructor and in setSelectItemSet, so both always
     * read one set.
     */
    public HashSet<H264_DVR_FILE_DATA> selectItemSet;

    public SortPlaybackRecyclerView(Context context) {
        this(context, null);
    }

    public SortPlaybackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new SortPlaybackAdapter(new ArrayList<>());
        this.calendar = Calendar.getInstance();
        this.selectItemSet = new HashSet<>();
        this.fileList = new ArrayList<>();
        setLayoutManager(new GridLayoutManager(context, 3));
        // Item type 0 takes one of the three columns, every other type spans the whole row
        this.adapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> this.adapter.getItem(position).getItemType() == 0 ? 1 : 3);
        setAdapter(this.adapter);
        // Blank footer 70dp high that leaves empty space below the last row.
        View footView = new View(getContext());
        footView.setLayoutParams(new RecyclerView.LayoutParams(1, DimenUtils.dpToPx(70)));
        this.adapter.setSelectedFiles(this.selectItemSet);
        this.adapter.addFooterView(footView);
        this.adapter.setOnItemClickListener((quickAdapter, view, pos) -> onItemClick(pos));
    }

    /**
     * pos is an index into the adapter data, which counts header rows too. In edit mode the file
     * is toggled in the shared set and only that row is redrawn; otherwise it becomes the playing
     * file.
     */
    private void onItemClick(int pos) {
        if (this.adapter.isEditMode()) {
            SortPlaybackItemBean item = (SortPlaybackItemBean) this.adapter.getData().get(pos);
            H264_DVR_FILE_DATA h264Data = item.getH264Data();
            if (this.selectItemSet.contains(h264Data)) {
                this.selectItemSet.remove(h264Data);
            } else {
                this.selectItemSet.add(h264Data);
            }

            this.adapter.notifyItemChanged(pos);
        } else {
            SortPlaybackAdapter playbackAdapter = this.adapter;
            SortPlaybackItemBean item = (SortPlaybackItemBean) playbackAdapter.getData().get(pos);
            playbackAdapter.selectFile(item.getH264Data(), true);
        }

    }

    /**
     * A null list does nothing. Otherwise edit mode is turned on. If every given file is already
     * picked, the whole set is cleared, including files outside the list; if not, the list is
     * added. Example: with 3 files and 2 picked, the call picks all 3, and a second call clears
     * the set.
     */
    public final void toggleSelectAll(List<? extends H264_DVR_FILE_DATA> data) {
        if (data != null) {
            this.adapter.setEditMode(true);
            if (this.isAllSelected(data)) {
                this.selectItemSet.clear();
            } else {
                this.selectItemSet.addAll(data);
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The selection set is kept, and only the playing file is reset. Example: files starting at
     * 09:10, 09:40 and 14:05 give the rows "09:00", f1, f2, "14:00", f3. Headers rely on input
     * order, so the hours 9, 14, 9 produce a second "09:00" header.
     */
    public final void setData(List<? extends H264_DVR_FILE_DATA> data) {
        this.fileList.clear();
        this.fileList.addAll(data);
        this.adapter.setSelectedFile(null);
        List items = new ArrayList();
        int lastTime = -1;
        Iterator<? extends H264_DVR_FILE_DATA> iterator = data.iterator();

        while (iterator.hasNext()) {
            H264_DVR_FILE_DATA file = iterator.next();
            Calendar startCalendar = PlaybackTimeUtilsKt.getStartCalendar(file, this.calendar);
            // Files are grouped by hour 0 to 23 of their start time.
            int time = startCalendar.get(Calendar.HOUR_OF_DAY);
            // Insert an hour header before the first file of every new hour
            if (time != lastTime) {
                // Hours below 10 get a leading zero, so hour 7 reads "07:00".
                if (time >= 10) {
                    items.add(new SortPlaybackItemBean(time + ":00"));
                } else {
                    items.add(new SortPlaybackItemBean("0" + time + ":00"));
                }
            }

            items.add(new SortPlaybackItemBean(file));
            lastTime = time;
        }

        this.adapter.setList(items);
        this.adapter.notifyDataSetChanged();
        // An empty list leaves the grid without scrolling.
        if (!data.isEmpty()) {
            H264_DVR_FILE_DATA item = data.get(0);
            String date = DateFormatUtils.format(PlaybackTimeUtilsKt.getDate(item, null), "yyyy-MM-dd");
            // When the list's first file is from today it is the scroll target; for any other day
            // the file picked by CollectionsKt.last(data) is used instead.
            H264_DVR_FILE_DATA target = !DateFormatUtils.format(Calendar.getInstance(), "yyyy-MM-dd").equals(date) ? CollectionsKt.last(data) : item;
            this.scrollToFile(target);
        }

    }

    public final void setTitleText(String text, Integer count) {
        this.adapter.setTitleText(text, count);
    }

    /**
     * Returns null until a file is made current, for example right after setData.
     */
    public final H264_DVR_FILE_DATA getCurrentPlay() {
        return this.adapter.getSelectedFile();
    }

    /**
     * Returns the live shared set, the same object as getSelectItemSet, so the caller's changes
     * reach the adapter.
     */
    public final HashSet<H264_DVR_FILE_DATA> getSelectFiles() {
        return this.selectItemSet;
    }

    public final HashSet<H264_DVR_FILE_DATA> getSelectItemSet() {
        return this.selectItemSet;
    }

    public final void enterSelectMode() {
        this.adapter.setEditMode(true);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Clears the set the adapter holds, which is the one shared with selectItemSet, then leaves
     * edit mode.
     */
    public final void exitSelectMode() {
        this.adapter.getSelectedFiles().clear();
        this.adapter.setEditMode(false);
        this.adapter.notifyDataSetChanged();
    }

    public final void cancelSelectMode() {
        this.exitSelectMode();
    }

    public final void endSelectMode() {
        this.exitSelectMode();
    }

    public final boolean isAllSelected(List<? extends H264_DVR_FILE_DATA> data) {
        // Every file of the list must be in the set; files left over from an earlier list do not count.
        return this.selectItemSet.containsAll(data);
    }

    /**
     * The index the result carries is tried first, after a bounds check and a check that the same
     * file is still at that row. Otherwise every row is scanned and the last match wins. With no
     * match nothing is drawn, and any exception is printed instead of thrown.
     */
    public final void updateThumbnail(DownloadResult result) {
        try {
            int pos = -1;
            if (this.adapter.getData().size() > result.getIndex() && Objects.equals(result.getData(), ((SortPlaybackItemBean) this.adapter.getData().get(result.getIndex())).getH264Data())) {
                pos = result.getIndex();
            } else {
                int index = 0;

                for (Iterator iterator = this.adapter.getData().iterator(); iterator.hasNext(); ++index) {
                    SortPlaybackItemBean item = (SortPlaybackItemBean) iterator.next();
                    if (Objects.equals(result.getData(), item.getH264Data())) {
                        pos = index;
                    }
                }
            }

            if (pos == -1) {
                return;
            }

            String thumbPath = result.getData().getLocalFirstPicPath();
            // getViewByPosition may return null when the row's view is not currently bound or on screen.
            ImageView iv = (ImageView) this.adapter.getViewByPosition(pos, R.id.ivVideoRecord);
            if (iv != null) {
                DimenUtils.loadImage$default(iv, thumbPath, 10, false, R.drawable.pl_img_blank, 4, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * If the playing file spans the progress, nothing changes. Example: if toSeconds gives 100 for
     * its start and 400 for its end, a progress of 250 returns here, while 450 leads to a search
     * of fileList. A file found there that differs from the current one is made current, and the
     * controller is told.
     */
    public final void seekTo(float progress) {
        if (this.adapter.getSelectedFile() != null) {
            H264_DVR_FILE_DATA current = this.adapter.getSelectedFile();
            Calendar startCalendar = PlaybackTimeUtilsKt.getStartCalendar(current, this.calendar);
            float minTime = PlaybackTimeUtilsKt.toSeconds(startCalendar);
            current = this.adapter.getSelectedFile();
            Calendar endCalendar = PlaybackTimeUtilsKt.getEndCalendar(current, this.calendar);
            float maxTime = PlaybackTimeUtilsKt.toSeconds(endCalendar);
            // Progress is still inside the playing file
            if (minTime <= progress && progress <= maxTime) {
                return;
            }
        }

        H264_DVR_FILE_DATA file = FileLocator.INSTANCE.findFileAtTime(progress, this.fileList);
        if (file != null && !Objects.equals(file, this.adapter.getSelectedFile())) {
            SortPlaybackAdapter.selectFileDefaults(this.adapter, file, false, 2, null);
            PlaybackController listener = this.adapter.getPlaybackController();
            if (listener != null) {
                listener.onPlayingItemChanged(file);
            }

        }
    }

    /**
     * Scrolls to the first row holding an equal file; the index counts header rows, so it matches
     * adapter positions. If no row matches, nothing happens.
     */
    public final void scrollToFile(H264_DVR_FILE_DATA cur) {
        int index = 0;

        for (Iterator iterator = this.adapter.getData().iterator(); iterator.hasNext(); ++index) {
            SortPlaybackItemBean item = (SortPlaybackItemBean) iterator.next();
            if (item.getH264Data() != null && Objects.equals(item.getH264Data(), cur)) {
                this.smoothScrollToPosition(index);
                return;
            }
        }

    }

    public final void setCallBack(PlaybackCallback callback) {
        this.adapter.setThumbnailRequestListener(callback);
    }

    /**
     * Marks the file as playing and scrolls to it; unlike seekTo, it does not call the
     * PlaybackController.
     */
    public final void setCurrentPlay(H264_DVR_FILE_DATA file) {
        SortPlaybackAdapter.selectFileDefaults(this.adapter, file, false, 2, null);
        this.scrollToFile(file);
    }

    public final void setPlayingItemChangeListener(PlaybackController playingItemChangeListener) {
        this.adapter.setPlaybackController(playingItemChangeListener);
    }

    public final void setSelectItemSet(HashSet<H264_DVR_FILE_DATA> selectItemSet) {
        // The new set is handed to the adapter as well, so both keep sharing the same set.
        this.selectItemSet = selectItemSet;
        this.adapter.setSelectedFiles(selectItemSet);
        this.adapter.notifyDataSetChanged();
    }
}
