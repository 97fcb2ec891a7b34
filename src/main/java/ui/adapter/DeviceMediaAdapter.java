/*
 * Lists a device's recorded files in a ListView and fills each row's thumbnail lazily. Rows show
 * only bitmaps already in the base class cache, keyed by devId + channel + the file's start time.
 * Scroll callbacks record the visible window and, when the list settles or first fills, start a
 * worker thread that passes that window to loadPicture. loadPicture either decodes a local file or
 * asks the device for a picture through the FunSDK handle from init. Local results reach the row
 * through thumbHandler and downloads through OnFunSDKResult, both finding the ImageView by the
 * position tag getView sets.
 */
package ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPCompressPicBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.util.List;

import convert.ByteConverter;
import app.util.FileNameUtils;
import app.util.FileUtils2;
import common.AppUtils;

public class DeviceMediaAdapter extends BaseMediaAdapter implements AbsListView.OnScrollListener, IFunSDKResult {

    public Activity activity;
    public MyListView listView;
    public LayoutInflater inflater;
    public List<H264_DVR_FILE_DATA> files;
    /**
     * FunSDK user id from RegUser; replies to requests sent with it arrive in OnFunSDKResult.
     */
    public int handle;

    /**
     * Last window reported by onScroll. Loader threads read these when they start.
     */
    public int firstVisible;
    public int visibleCount;

    public boolean enabled = false;

    public String devId;

    public boolean loadPending = true;//等待加载

    /**
     * Stays 0 when no activity is given, and getView then leaves row sizes alone.
     */
    public int screenWidth;//展示图片的宽
    /**
     * One shared request bean whose PicName loadPicture sets per file under a lock, since several
     * loader threads can use it at once.
     */
    public OPCompressPicBean compressOptions;
    /**
     * Built with no Looper, so it runs on the looper of the thread that constructs the adapter.
     * Worker threads post here instead of touching views. msg.arg1 is the file index, which
     * doubles as the row tag, so findViewWithTag gives null once that row is off screen and the
     * update is dropped.
     */
    public Handler thumbHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            ImageView img = (ImageView) listView.findViewWithTag(msg.arg1);
            switch (msg.what) {
                case 0: {
                    H264_DVR_FILE_DATA file = files.get(msg.arg1);
                    if (file != null) {
                        // The bitmap is read back from the cache rather than carried in the
                        // message; loadPicture caches it before posting.
                        Bitmap decoded = getCachedBitmap(devId + channel + file.getLongStartTime());
                        if (img != null && decoded != null && !decoded.isRecycled()) {
                            img.setImageBitmap(decoded);
                        }
                    }
                    break;
                }
                case 1: {
                    if (img != null) {
                        img.setImageResource(R.drawable.alarm_pic_bg);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Part of every cache key and local file name, so thumbnails of different channels are kept
     * apart.
     */
    public int channel;

    public DeviceMediaAdapter(Activity context, MyListView listView, List<H264_DVR_FILE_DATA> files) {
        this.activity = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        init();
    }

    /**
     * Called once from the constructor. It registers for SDK replies and list scroll events, sets
     * Width 160 and Height 100 on the request bean, and reads the screen width.
     */
    public final void init() {
        handle = FunSDK.RegUser(this);
        devId = DataCenter.getInstance().getCurrentDevId();
        listView.setOnScrollListener(this);
        compressOptions = new OPCompressPicBean();
        compressOptions.Width = 160;
        compressOptions.Height = 100;
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.screenWidth = dm.widthPixels;
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // msgContent.seq is the file index passed as the last argument of DevSearchPicture, and
        // msgContent.str is the local file path.
        if (msg.arg1 >= 0 && msg.what == 5133) {// 文件下载成功
            System.out.println("download ok:" + msgContent.str + " seq:"
                    + msgContent.seq);
            Bitmap decoded = BitmapFactory.decodeFile(msgContent.str);
            ImageView img = (ImageView) listView
                    .findViewWithTag(msgContent.seq);
            // If the row has scrolled away, the bitmap is neither shown nor cached here.
            if (img != null) {
                if (decoded != null && !decoded.isRecycled()) {
                    img.setImageBitmap(decoded);
                    H264_DVR_FILE_DATA file = files.get(msgContent.seq);
                    if (file != null) {
                        cacheBitmap(devId + channel + file.getLongStartTime(), decoded);
                    }
                }
            }
        } else {
            System.out.println("download error:" + msg.arg1);
        }
        return 0;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows only what is already cached and never starts a load. On a miss it shows the
     * placeholder until a loader updates the ImageView through its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        H264_DVR_FILE_DATA data = files.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_media, parent, false);
            holder = new ItemHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_push_result_layout);
            holder.checked = (ImageView) convertView.findViewById(R.id.iv_push_result_checked);
            holder.id = (TextView) convertView.findViewById(R.id.tv_push_result_id);
            holder.time = (TextView) convertView.findViewById(R.id.tv_push_result_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_push_result_status);
            holder.cover = (ImageView) convertView.findViewById(R.id.fish_eye_cover);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        if (data != null) {
            holder.layout.setVisibility(View.VISIBLE);
            String datetime = "";
            if (AppUtils.isValidTime(data.getStartTimeOfYear())) {
                datetime = data.getStartTimeOfYear();
            }
            // This Integer tag is what thumbHandler and OnFunSDKResult match, so it is reset on
            // every bind of a recycled row.
            holder.checked.setTag(position);
            holder.time.setText(datetime);
            holder.id.setText(ByteConverter.convertFileName(data.st_2_fileName));
            Bitmap decoded = getCachedBitmap(devId + channel + data.getLongStartTime());
            if (decoded != null && !decoded.isRecycled()) {
                holder.checked.setImageBitmap(decoded);
            } else {
                holder.checked.setImageResource(R.drawable.alarm_pic_bg);
            }
        } else {
            holder.layout.setVisibility(View.INVISIBLE);
        }

        if (isEnabled()) {
            holder.cover.setVisibility(View.VISIBLE);
        } else {
            holder.cover.setVisibility(View.GONE);
        }

        // 缩略图宽为屏幕宽度的四分之一，宽高比 8:5
        ViewGroup.LayoutParams layoutParams = holder.layout.getChildAt(0).getLayoutParams();
        // Applied to the first two children of the row layout. For example, a 1080 px screen gives
        // 270 px wide and 270*5/8 = 168 px high, since integer division rounds down.
        if (null != layoutParams && screenWidth > 0) {
            layoutParams.width = screenWidth / 4;
            layoutParams.height = layoutParams.width * 5 / 8;
        }

        layoutParams = holder.layout.getChildAt(1).getLayoutParams();
        if (null != layoutParams && screenWidth > 0) {
            layoutParams.width = screenWidth / 4;
            layoutParams.height = layoutParams.width * 5 / 8;
        }

        return convertView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs on a loader thread. The two paths differ only in the flag passed to
     * buildRecordFileName, and both include devId and channel so downloads and later reads agree.
     */
    public final void loadPicture(int _id, boolean download) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        // Indices outside the list are ignored, which absorbs the -1 and past-the-end indices that
        // loadRange can produce.
        if (_id >= 0 && _id < files.size()) {
            H264_DVR_FILE_DATA data = files.get(_id);

            String fileName = MyApplication.sdkTempPath + File.separator +
                    devId + channel +
                    FileNameUtils.buildRecordFileName(data, 1, true);

            String fileNameThumb = MyApplication.sdkTempPath + File.separator +
                    devId + channel +
                    FileNameUtils.buildRecordFileName(data, 1, false);


            long fileLength = FileUtils2.getFileLength(fileName);
            long fileLengthThumb = FileUtils2.getFileLength(fileNameThumb);

            // From here on, fileNameThumb is the file to decode: the thumbnail is used only when
            // the original is missing and the thumbnail has data.
            if (fileLength > 0 || fileLengthThumb <= 0) {// 只有缩略图存在时才使用缩略图，否则使用原始文件
                fileNameThumb = fileName;
            }
            // With neither file present and download true, the device is asked for a picture saved
            // under the original's path and tagged with _id.
            if (fileLength <= 0 && fileLengthThumb <= 0) {// 原始文件不存在，缩略图不存在
                if (download) {
                    // 防止异步加载时，文件对应不上，所以需要传入seq
                    // 下载压缩后的缩略图
                    synchronized (compressOptions) {
                        compressOptions.PicName = ByteConverter.convertFileName(data.st_2_fileName);
                        FunSDK.DevSearchPicture(handle, devId,
                                1448, 50000, 6000,
                                HandleConfigData.getSendData("OPCompressPic", "0x01", compressOptions).getBytes(),
                                visibleCount, -1, fileName, _id);
                    }
                }
            } else {
                Bitmap decoded = null;
                decoded = getCachedBitmap(devId + channel + data.getLongStartTime());
                if (decoded == null) {
                    decoded = decodeBitmap(activity, fileNameThumb);
                }
                // A file that fails to decode is deleted, so the next call finds no local file and
                // downloads again.
                if (decoded != null) {
                    cacheBitmap(devId + channel + data.getLongStartTime(), decoded);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = _id;
                    thumbHandler.sendMessage(msg);
                } else {
                    FileUtils2.deleteFile(fileNameThumb);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        // onScroll fires often, so loadPending limits the first-page load to once per reset, and
        // only after more than two rows are laid out.
        if (loadPending && visibleCount > 2) {
            loadFirstPage();
            loadPending = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While the first visible row is row 0 nothing loads here; that window is covered by
        // loadFirstPage.
        if (firstVisible != 0) {
            if (scrollState == SCROLL_STATE_IDLE) {//空闲状态才加载
                loadVisibleRange();
            }
        }
    }

    /**
     * Inclusive range shifted down by one; for example, loadRange(5, 11) loads indices 4 to 10.
     */
    public final void loadRange(int _start, int end) {
        for (int i = _start; i <= end; i++) {
            loadPicture(i - 1, true);
        }
    }

    /**
     * Only changes the field. Rows already drawn keep their thumbnails until rebound, and keys and
     * paths built afterwards use the new channel.
     */
    public void setChannel(int ch) {
        channel = ch;
    }

    /**
     * Re-arms the one-time first-page load for the next onScroll and redraws rows from the cache.
     */
    public void reset() {
        loadPending = true;
        notifyDataSetChanged();
    }

    public final void loadVisibleRange() {
        // Each call starts its own thread, which may overlap an earlier one. For example,
        // firstVisible 5 and visibleCount 6 load indices 4 to 10.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadRange(firstVisible, firstVisible + visibleCount);
            }
        }).start();
    }

    // 首次显示时加载可见项的图片
    public final void loadFirstPage() {
        // Passes visibleCount as the end, which matches the window when firstVisible is 0. With 6
        // visible rows, indices -1 to 5 are tried and -1 is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadRange(firstVisible, visibleCount);
            }
        }).start();
    }

    /**
     * No refresh happens here; the cover shows or hides on the next getView.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * View cache stored as the row's tag; checked holds the thumbnail image and carries the
     * position tag.
     */
    public class ItemHolder {
        public RelativeLayout layout;

        public ImageView checked;

        public TextView id, time, status;

        public ImageView cover;
    }

}
