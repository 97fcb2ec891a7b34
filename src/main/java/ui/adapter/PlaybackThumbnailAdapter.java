/*
 * Shows recorded-file thumbnails in a list view and fetches each image on demand through FunSDK.
 * Selecting an item calls preloadAround, which on a background executor marks a window of items
 * with downloadStatus -1 and posts one load message per index to loadHandler. The handler shows a
 * cached or on-disk image, or starts a download; its FunSDK result arrives in OnFunSDKResult,
 * which posts the load again. Each item's bar is found by its index tag, so selection, playing and
 * check state go to whichever bar currently shows that index.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.jftech.jficsee.R;
import com.lib.CS.CloudStorage;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.data.PercentStyle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import common.AppUtils;
import executor.BackgroundExecutor;
import app.util.FileNameUtils;
import app.util.FileUtils2;

public class PlaybackThumbnailAdapter extends BaseMediaAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFunSDKResult {
    public LayoutInflater inflater;
    public Context context;
    public View listView;
    public List<H264_DVR_FILE_DATA> files;
    /**
     * Handle from the last download call. Results are acted on only while it is non-zero, and
     * release cancels the download and resets it to 0.
     */
    public int downloadHandle;
    public String deviceSn;
    public int channel;
    public int sdkUserHandle;
    public int downloadMode;     // 下载模式 0: 下载时间缩略图，1：下载片段缩略图
    public boolean userMode;
    public PercentStyle percentStyle;
    public int itemWidth;        // 图片宽度
    public int itemHeight;        // 图片高度
    public int firstIndex;       // 起始索引
    /**
     * Written by preloadAround and read by its background task. lastIndex is a count, so the
     * window runs from firstIndex to firstIndex + lastIndex - 1.
     */
    public int lastIndex;        // 加载数量
    /**
     * Set only by setGalleryWidth. While it is 0, preloadAround computes a count of 0 and loads
     * nothing.
     */
    public int preloadCount;     // 预加载数量
    public SquareProgressBar.a speedPlayListener;   // 快放监听器
    public OnItemPlayClickListener itemPlayClickListener;      // item 播放扭监听器
    public AdapterView.OnItemSelectedListener itemSelectedListener;    // item Selected 监听器
    /**
     * selectedPos is the item the Gallery currently selects, shown full size; clickedPos is the
     * item last chosen for playing. Both start at -1, which matches no item.
     */
    public int selectedPos = -1;         // 选中item索引
    public int clickedPos = -1;          // 点击事件索引
    public int editMode = 0;             // 编辑模式，0:非编辑，1：编辑
    public boolean loadEnabled = false;        // 请求控制
    /**
     * Maps an item index to 1 (checked) or 0; a missing key reads as unchecked. It is created in
     * registerUser, so it exists once the constructor returns.
     */
    public HashMap<Integer, Integer> checkedStates;  // item选中状态
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * view lookups and download calls that resetRange posts from the executor run on that thread.
     * what 0 loads item arg1; what 1 puts the placeholder back.
     */
    public Handler loadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // arg1 is the item index, matched against the tag that getView sets on each bar. If no
            // bar carries it, the message is dropped, so items that are off screen are neither
            // shown nor downloaded.
            SquareProgressBar progressBar = listView.findViewWithTag(msg.arg1);
            if (null == progressBar) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (null == files || msg.arg1 >= files.size()) {
                        break;
                    }
                    H264_DVR_FILE_DATA h264DvrFileData = files.get(msg.arg1);
                    if (null == h264DvrFileData) {
                        if (null != progressBar) {
                            progressBar.setImageResource(R.color.thumbnail_bg_color);
                        }
                        break;
                    }
                    // Two candidate cache paths under tempPath, each prefixed by serial and
                    // channel, differ only in the flag passed to buildRecordFileName. The second
                    // is used when only it has data; a download always writes to the first.
                    String fileName1 = MyApplication.tempPath + File.separator + deviceSn + channel + FileNameUtils.buildRecordFileName(h264DvrFileData, 1, true);
                    String fileName2 = MyApplication.tempPath + File.separator + deviceSn + channel + FileNameUtils.buildRecordFileName(h264DvrFileData, 1, false);
                    long fileSize1 = FileUtils2.fileSize(fileName1);
                    Log.e("lmy", "loadImage time:" + h264DvrFileData.getStartTimeOfDay());
                    long fileSize2 = FileUtils2.fileSize(fileName2);
                    boolean hasFile = true;
                    if (fileSize1 <= 0 && fileSize2 > 0) {
                        fileName1 = fileName2;
                    }
                    if (fileSize1 <= 0 && fileSize2 <= 0) {
                        hasFile = false;
                    }
                    if (hasFile) {
                        // The bitmap cache is tried before decoding. A file that decodes to null
                        // is deleted, so the next pass after resetRange downloads it again instead
                        // of re-reading it.
                        Bitmap bmp = getCachedBitmap(msg.arg1);
                        if (null == bmp) {
                            bmp = BitmapFactory.decodeFile(fileName1);
                        }
                        if (null == bmp || bmp.isRecycled()) {
                            FileUtils2.deleteFile(fileName1);
                        } else {
                            h264DvrFileData.downloadStatus = 3;
                            cacheBitmap(msg.arg1, bmp);
                            if (null != progressBar) {
                                progressBar.setImageBitmap(bmp);
                            }
                        }
                        Log.e("lmy", "loadImage hasFile");
                        break;
                    }

                    int startTime = 0, endTime = 0;
                    // Only items reset to -1 by resetRange start a download. Status 3, set after a
                    // result, skips this step, so the repeated load that a result posts never
                    // requests the same image again.
                    if (h264DvrFileData.downloadStatus != -1) {
                        break;
                    }
                    // Both times are converted from their year-to-second fields. The end time is
                    // used only by the clip request.
                    startTime = FunSDK.ToTimeType(new int[]{h264DvrFileData.st_3_beginTime.st_0_year,
                            h264DvrFileData.st_3_beginTime.st_1_month,
                            h264DvrFileData.st_3_beginTime.st_2_day,
                            h264DvrFileData.st_3_beginTime.st_4_hour,
                            h264DvrFileData.st_3_beginTime.st_5_minute,
                            h264DvrFileData.st_3_beginTime.st_6_second});
                    endTime = FunSDK.ToTimeType(new int[]{h264DvrFileData.st_4_endTime.st_0_year,
                            h264DvrFileData.st_4_endTime.st_1_month,
                            h264DvrFileData.st_4_endTime.st_2_day,
                            h264DvrFileData.st_4_endTime.st_4_hour,
                            h264DvrFileData.st_4_endTime.st_5_minute,
                            h264DvrFileData.st_4_endTime.st_6_second});

                    // Mode 0 requests one image at the start time; mode 1 sends the JSON from
                    // buildClipJson. Both pass the item index last, and OnFunSDKResult treats
                    // msgContent.seq as that index. Any other mode value starts nothing.
                    if (downloadMode == 0) {
                        downloadHandle = FunSDK.DownloadRecordBImage(sdkUserHandle, deviceSn, channel, startTime, fileName1, 0, msg.arg1);
                    } else if (downloadMode == 1) {
                        Log.e("lmy", "loadImage DownloadVideoClipThumbnail");
                        Calendar st_time_begin = Calendar.getInstance();
                        Calendar st_time_end = Calendar.getInstance();
                        // Multiplying by 1000L does the arithmetic in long, so the millisecond
                        // value is not limited to the int range.
                        st_time_begin.setTimeInMillis(startTime * 1000L);    // 秒转毫秒
                        st_time_end.setTimeInMillis(endTime * 1000L);
                        String msg_get = userMode ? "video_thumbnail_download_user" : "video_thumbnail_download";
                        String json = buildClipJson(msg_get, st_time_begin, st_time_end, fileName1);
                        downloadHandle = CloudStorage.DownloadVideoClipThumbnail(sdkUserHandle, json, msg.arg1);
                    }
                    break;
                case 1:
                    if (null != progressBar) {
                        progressBar.setImageResource(R.color.thumbnail_bg_color);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public PlaybackThumbnailAdapter(Context context, List<H264_DVR_FILE_DATA> files, View listView) {
        this.context = context;
        this.files = files;
        inflater = LayoutInflater.from(context);
        percentStyle = new PercentStyle(Paint.Align.CENTER, 80, true);
        this.listView = listView;
        // Items are 80 dp tall with a 16:9 width. For example, an itemHeight of 240 px gives
        // itemWidth (int)(240 * 16 / 9) = 426.
        itemHeight = AppUtils.dpToPx(80, this.context);
        itemWidth = (int) (itemHeight * 16f / 9.f);

        if (this.listView instanceof Gallery) {
            ((Gallery) this.listView).setOnItemSelectedListener(this);
            ((Gallery) this.listView).setOnItemClickListener(this);
        }
        registerUser();
    }

    public void unregister() {
        if (0 != sdkUserHandle) {
            FunSDK.UnRegUser(sdkUserHandle);
        }
    }

    /**
     * Centers a window of preloadCount items on pos and reloads it. With preloadCount 20, pos 15
     * gives start 5 and loads indices 5 to 24. pos 3 gives start -7, so it loads 0 to 10, a count
     * of 20 / 2 + 1 = 11. It does nothing until setLoadEnabled(true).
     */
    public void preloadAround(int pos) {
        if (!loadEnabled) {      // 请求控制
            return;
        }
        int start = pos - preloadCount / 2;
        if (start >= 0) {
            firstIndex = start;
            lastIndex = preloadCount;
        } else {
            firstIndex = 0;
            lastIndex = preloadCount / 2 + 1;
        }
        // The Thread is passed to the executor rather than started here; resetRange reaches views
        // only through loadHandler messages.
        Thread thread = new Thread() {

            @Override
            public void run() {
                resetRange(firstIndex, lastIndex);
                super.run();
            }
        };
        BackgroundExecutor.getInstance().execute(thread);
    }

    // 设置画廊宽度
    public void setGalleryWidth(int galleryWidth) {
        // Sizes the preload window as the number of whole item widths that fit, plus 10. For
        // example, 1080 px with itemWidth 426 gives 2 + 10 = 12.
        preloadCount = galleryWidth / itemWidth + 10;
    }

    // 设置下载方式
    public void setDownloadMode(int downloadMode, boolean userMode) {
        this.downloadMode = downloadMode;
        this.userMode = userMode;
    }

    // 设置播放按钮点击事件
    public void setItemPlayClickListener(OnItemPlayClickListener itemPlayClickListener) {
        this.itemPlayClickListener = itemPlayClickListener;
    }

    // 设置item 选择事件
    public void setItemSelectedListener(AdapterView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    // 设置快放事件
    public void setSpeedPlayListener(SquareProgressBar.a listener) {
        this.speedPlayListener = listener;
    }

    /**
     * Checks the Gallery's current item only when it is a valid index, then rebinds so the
     * edit-mode check icons show it.
     */
    public void selectCurrent() {
        if (0 <= selectedPos && selectedPos < files.size()) {
            checkedStates.put(selectedPos, 1);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean checked) {
        for (int i = 0; i < files.size(); i++) {
            checkedStates.put(i, checked ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    public void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    public void setDeviceInfo(String deviceSn, int channel) {
        this.deviceSn = deviceSn;
        this.channel = channel;
        notifyDataSetChanged();
    }

    /**
     * Works only when the item's bar is on screen. The new state is 1 if the button value was 0
     * and 0 for any other value, and it is written to both the map and the button.
     */
    public void toggleItem(int position) {    // 反选item
        SquareProgressBar checkBox = listView.findViewWithTag(position);
        if (checkBox != null) {
            int toState = checkBox.getPlayBtn().getBtnValue() == 0 ? 1 : 0;
            checkedStates.put(position, toState);
            checkBox.getPlayBtn().setBtnValue(toState);
        }
    }

    /**
     * Callers pass the new index before selectedPos changes. The bar at the old selectedPos
     * shrinks, loses the playing state and gets its start-time title back; then the new bar is
     * enlarged. When hasAnimSelect is true, the new item also plays and becomes clickedPos. The
     * whole call is skipped in edit mode.
     */
    public void updateSelection(int newSelectedPos, boolean hasAnimSelect, boolean clearPrgrs) {
        if (editMode == 0) {
            if (selectedPos != newSelectedPos) {
                SquareProgressBar progressBar = listView.findViewWithTag(selectedPos);
                applyBarState(progressBar, false, false, clearPrgrs);
                if (0 <= selectedPos && selectedPos < files.size()) {
                    H264_DVR_FILE_DATA selectedFile = files.get(selectedPos);
                    if (null != selectedFile && null != progressBar) {
                        progressBar.setTitleName(selectedFile.getStartTimeOfDay());
                    }
                }
            }
            SquareProgressBar pgb = listView.findViewWithTag(newSelectedPos);
            applyBarState(pgb, true, hasAnimSelect, clearPrgrs);
            if (hasAnimSelect) {
                clickedPos = newSelectedPos;
            }
        }
    }

    public void setItemTitle(int ItemIndex, String title) {
        if (editMode == 0) {
            SquareProgressBar pgb = listView.findViewWithTag(ItemIndex);
            if (pgb != null) {
                pgb.setTitleName(title);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5534:
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = msgContent.seq;
                loadHandler.sendMessage(message);
                break;
            case 5535:
            case 6204:
            case 6301:
                if (0 != downloadHandle && msgContent.seq < files.size()) {
                    files.get(msgContent.seq).downloadStatus = 3;
                    sendLoadMessage(msgContent.seq);
                }
                break;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return null != files ? files.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != files ? files.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            //若convertView为null,则说明这是第一次展示convertView，所以需要new一个v，并为其各个控件赋值
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_download_by_file_list_new, parent, false);
            viewHolder.setProgressBar(convertView.findViewById(R.id.iv_file_list_image));
            viewHolder.getProgressBar().setImageResource(R.color.thumbnail_bg_color);
            viewHolder.getProgressBar().setClearOnHundred(true);            // 进度100时清除动画
            viewHolder.getProgressBar().setColor("#C9C9C9");
            viewHolder.getProgressBar().a(false);
            viewHolder.getProgressBar().g();
            viewHolder.getProgressBar().l();
            viewHolder.getProgressBar().setPercentStyle(this.percentStyle);
            viewHolder.getProgressBar().setWidth(0);
            viewHolder.getProgressBar().setOnSpeedPlayBtnClickListener(speedPlayListener);
            convertView.setTag(viewHolder);
        } else {
            //否则直接从convertView的tag中取出viewHolder，加速展示速度
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //给item各个控件设置数据
        if (files.size() > position) {
            H264_DVR_FILE_DATA h264DvrFileData = files.get(position);
            if (null == h264DvrFileData) {
                viewHolder.getProgressBar().setBottomText(FunSDK.TS("Live"));
            } else {
                viewHolder.getProgressBar().setTitleName(h264DvrFileData.getStartTimeOfDay());
                viewHolder.getProgressBar().setBottomText(FunSDK.TS("PlayBack"));
            }
            viewHolder.getProgressBar().setTag(position);
            // Only a cached bitmap is set here. A bar without one keeps its current image until a
            // load message sets it.
            Bitmap bitmap = getCachedBitmap(position);
            if (null != bitmap && !bitmap.isRecycled()) {
                viewHolder.getProgressBar().setImageBitmap(bitmap);
            }
            // Normal mode sizes the bar by its selection and play state. Edit mode shows check
            // icons with the stored state, or 0 when there is none, and keeps every bar at the
            // small size.
            if (editMode == 0) {
                viewHolder.getProgressBar().getPlayBtn().setBackgroundResource(R.drawable.playback_play_sel);
                applyBarState(viewHolder.getProgressBar(), selectedPos == position, clickedPos == position, false);
            } else {
                viewHolder.getProgressBar().getPlayBtn().setNormalBg(R.drawable.correct_nor);
                viewHolder.getProgressBar().getPlayBtn().setSelectedBg(R.drawable.correct_sel);
                if (checkedStates.containsKey(position)) {
                    viewHolder.getProgressBar().getPlayBtn().setBtnValue(checkedStates.get(position));
                } else {
                    viewHolder.getProgressBar().getPlayBtn().setBtnValue(0);
                }
                applyBarState(viewHolder.getProgressBar(), false, false, false);
            }
        } else {
            applyBarState(viewHolder.getProgressBar(), false, false, false);
        }

        return convertView;
    }

    /**
     * A bar that is missing or has no layout params is ignored. Selected bars take itemWidth by
     * itemHeight and others three quarters of that, so 426 x 240 becomes 319 x 180; requestLayout
     * applies the new size.
     */
    public final void applyBarState(SquareProgressBar progressBar, boolean isSelected, boolean isPlaying, boolean hasClearAnimEffect) {
        if (null == progressBar || null == progressBar.getLayoutParams()) {
            return;
        }
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        if (isSelected) {
            params.width = itemWidth;
            params.height = itemHeight;
        } else {
            params.width = itemWidth * 3 / 4;
            params.height = itemHeight * 3 / 4;
            progressBar.b();
            progressBar.e();
        }
        if (isPlaying) {
            progressBar.d();
            progressBar.h();
            progressBar.k();
        } else {
            progressBar.j();
        }
        if (hasClearAnimEffect) {
            progressBar.i();
        }
        progressBar.requestLayout();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Bars update and preload only when the position changes. updateSelection must run before
        // selectedPos is reassigned, because it shrinks the bar at the old selectedPos. The item
        // keeps the playing state if it is the one last clicked, and the outside listener is told
        // on every call.
        if (selectedPos != position) {
            updateSelection(position, clickedPos == position, false);
            preloadAround(position);
            selectedPos = position;
        }
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click counts as a new play selection only on an item other than clickedPos. The
        // listener is always told, with that flag, and a repeated click leaves the bars unchanged.
        boolean hasAnimSelect = clickedPos != position;
        if (itemPlayClickListener != null) {
            itemPlayClickListener.onItemPlayClick(view, position, hasAnimSelect);
        }
        if (hasAnimSelect) {
            updateSelection(position, true, false);
        }
    }

    /**
     * Any mode switch clears every check, so edit mode always starts with nothing selected.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        checkedStates.clear();
        notifyDataSetChanged();
    }

    /**
     * Shrinks the selected bar and cancels the download in the way that matches downloadMode, then
     * zeroes downloadHandle so that later results are ignored. selectedPos is kept, while
     * clickedPos is cleared and the inherited bitmap cache is released.
     */
    public void release() {
        SquareProgressBar progressBar = listView.findViewWithTag(selectedPos);
        applyBarState(progressBar, false, false, false);
        if (0 != downloadHandle) {
            if (downloadMode == 0) {
                FunSDK.CancelDownloadRecordImage(deviceSn, downloadHandle);
            } else if (downloadMode == 1) {
                CloudStorage.StopDownloadVideoClipThumbnail();
            }
            downloadHandle = 0;
        }
        clickedPos = -1;
        releaseCache();
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * Indices outside the list are dropped before posting. The handler checks again because the
     * list may shrink before the message runs.
     */
    public final void sendLoadMessage(int index) {
        if (index >= 0 && index < files.size()) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = index;
            loadHandler.sendMessage(message);
        }
    }

    /**
     * lastIndex is a count here. Indices from startIndex up to startIndex + lastIndex - 1 are set
     * to -1 and posted, stopping early at the end of the list. Status -1 is what lets the handler
     * start a download for an item that has no file.
     */
    public final void resetRange(int startIndex, int lastIndex) {
        if (null != files && !files.isEmpty()) {
            int endIndex = startIndex + lastIndex;
            for (int i = startIndex; i < endIndex; i++) {
                if (i < files.size()) {
                    files.get(i).downloadStatus = -1;
                    sendLoadMessage(i);
                } else {
                    break;
                }
            }
        }
    }

    public interface OnItemPlayClickListener {
        void onItemPlayClick(View view, int position, boolean isSelectedEvent);
    }

    /**
     * Builds the clip request with the message name, serial, begin and end times as yyyy-MM-dd
     * HH:mm:ss, channel, target file, a fixed 160 x 90 size and a timeout of 8000. Locale.US keeps
     * the digits ASCII under any device locale. If a put throws, the fields added so far are still
     * returned.
     */
    public final String buildClipJson(String msg_header, Calendar st_time_begin, Calendar st_time_end, String cutFileName) {
        JSONObject ex = new JSONObject();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            ex.put("msg", msg_header);
            ex.put("sn", deviceSn); // 设备序列号
            ex.put("st", sdf.format(st_time_begin.getTime())); // 开始时间
            ex.put("et", sdf.format(st_time_end.getTime()));// 结束时间
            ex.put("ch", channel); // 通道号
            ex.put("filename", cutFileName);
            ex.put("width", 160);
            ex.put("height", 90);
            ex.put("timeout", 8000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ex.toString();
    }

    // 获取以选择的item索引
    public List<Integer> getSelectedPositions() {
        // Only entries with value 1 count, and they are sorted ascending. For example, {5=1, 2=1,
        // 3=0} gives [2, 5].
        List<Integer> checked = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : checkedStates.entrySet()) {
            if (entry.getValue() == 1) {
                checked.add(entry.getKey());
            }
        }
        Collections.sort(checked, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }
        });
        return checked;
    }

    /**
     * Registers this adapter as the FunSDK result receiver, keeps the user handle that the
     * download calls need, and creates the empty check map.
     */
    public final void registerUser() {
        sdkUserHandle = FunSDK.RegUser(this);
        checkedStates = new HashMap<Integer, Integer>();
    }

    public class ViewHolder {
        public SquareProgressBar progressBar;

        public SquareProgressBar getProgressBar() {
            return progressBar;
        }

        public void setProgressBar(SquareProgressBar progressBar) {
            this.progressBar = progressBar;
        }
    }
}
