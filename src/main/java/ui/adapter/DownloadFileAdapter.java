/*
 * Lists recorded files described by H264_DVR_FILE_DATA in a RecyclerView, one row per DownloadInfo
 * with thumbnail, date, time range, a circular progress ring and download, select and cloud icons.
 * Binding first re-syncs each entry's download state with whether its local file exists, and only
 * then draws from that state. Every clickable child is tagged "prefix_position", so the shared
 * onClick and onLongClick handlers can recover the row, and refreshItem can find a visible row's
 * views with findViewWithTag without a full rebind. The constructor's init call sizes thumbnails,
 * creates the bitmap cache and starts tracking the visible range through the scroll listener.
 */
package ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.DownloadInfo;
import com.sydevia.widget.MyCircleProgress;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;

import app.util.FileUtils2;
import callback.OnItemClickListener;
import callback.OnItemLongClickListener;
import common.AppUtils;
import app.util.ImageLoader;

import java.io.File;
import java.util.List;

public class DownloadFileAdapter extends RecyclerView.Adapter<DownloadFileAdapter.DownloadViewHolder> implements
        View.OnClickListener, View.OnLongClickListener, ButtonCheck.OnButtonCheckListener {
    //显示列表数据
    public List<DownloadInfo> downloadList;
    public Activity activity;
    public LayoutInflater inflater;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    /**
     * Row height in pixels, set in init from 80 dp; thumbnailSizePx is derived from it there.
     */
    public int itemSizePx;
    public int thumbnailSizePx;

    // 第一个可见条目的位置
    public int firstVisible;
    // 最后一个与第一个可见条目的位置差
    public int visibleCount;

    // bitmap的LruCache缓存对象
    public LruCache<Object, Bitmap> bitmapCache;
    // 是否在首次滚动时记录可见范围
    public boolean autoLoadEnabled = true;

    /**
     * Must be a SwipeMenuRecyclerView, because onCreateViewHolder casts it to read the swipe menu
     * interpolators.
     */
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    // 是否选择文件
    public boolean selectMode = false;
    /**
     * 滚动事件
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Re-reads the visible range whenever the scroll state changes. visibleCount is last minus
        // first, one less than the rows shown: rows 3 to 7 give firstVisible 3 and visibleCount 4.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            visibleCount = layoutManager.findLastVisibleItemPosition() - firstVisible;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Records the range once, on the first scroll callback that has data, then clears
            // autoLoadEnabled so later onScrolled calls do nothing; onScrollStateChanged keeps
            // updating the range.
            if (autoLoadEnabled) {
                if (getItemCount() > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    visibleCount = layoutManager.findLastVisibleItemPosition() - firstVisible;
                    autoLoadEnabled = false;
                }
            }
        }
    };

    public DownloadFileAdapter(Activity activity, List<DownloadInfo> fileList
            , RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.downloadList = fileList;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.inflater = LayoutInflater.from(activity);

        init();
    }

    /**
     * Expects the button's tag in the "prefix_position" form and reports the parsed position as an
     * item click; the return value is always false.
     */
    @Override
    public boolean onCheckedChanged(ButtonCheck view, boolean isChecked) {
        if (itemClickListener != null) {
            String[] strings = view.getTag().toString().split("_");
            int position = Integer.parseInt(strings[1]);
            itemClickListener.onItemClick(view, position);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return downloadList == null ? 0 : downloadList.size();
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        // Tags are rewritten on every bind because holders are recycled across positions; onClick,
        // onLongClick and refreshItem all rely on the number after the underscore matching the
        // current row.
        holder.itemView.setTag("itemView_" + position);
        holder.deleteButton.setTag("btDelete_" + position);
        holder.deleteButton.setText(FunSDK.TS("Delete"));
        holder.progressView.setTag("pbDownload_" + position);
        holder.playStateIcon.setTag("btnDownload_" + position);
        holder.contentLayout.setTag("clContent_" + position);
        holder.selectIcon.setTag("ivSelect_" + position);
        holder.cloudIcon.setTag("ivCloud_" + position);

        DownloadInfo downloadInfo = downloadList.get(position);

        boolean isExistFile = true;
        // 根据本地文件是否存在刷新下载状态
        if (FileUtils2.isFileExists(downloadInfo.getFileName())) {
            downloadInfo.setDownloadState(3);
            downloadInfo.setProgress(100);
        } else {
            isExistFile = false;
            if (downloadInfo.getDownloadState() == 3) {
                downloadInfo.setDownloadState(6);
            }
        }

        // The placeholder is set explicitly so a recycled holder never keeps a previous row's
        // thumbnail.
        if (isExistFile) {
            ImageLoader.with(activity).load(new File(downloadInfo.getFileName())).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.monitor_bg);
        }
        // 显示已上传图标
        boolean isUploadSuccess = downloadInfo.isUploadSuccess();
        holder.cloudIcon.setVisibility(isUploadSuccess ? View.VISIBLE : View.GONE);
        holder.selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Pressed image when the entry can be uploaded and is marked to wait for upload, normal
        // image when uploadable but unmarked, select_no when it cannot be uploaded; refreshItem
        // repeats this rule and must stay in step with it.
        if (downloadInfo.canUpload() && downloadInfo.isWaitUpload()) {
            holder.selectIcon.setImageResource(R.drawable.select_press);
        } else if (downloadInfo.canUpload() && !downloadInfo.isWaitUpload()) {
            holder.selectIcon.setImageResource(R.drawable.select_normal);
        } else {
            holder.selectIcon.setImageResource(R.drawable.select_no);
        }
        holder.progressView.setCurrent(downloadInfo.getProgress());
        updateDownloadIcon(holder.progressView, holder.playStateIcon, downloadInfo.getDownloadState());

        // 日期、时间段和大小
        H264_DVR_FILE_DATA fileData = (H264_DVR_FILE_DATA) downloadInfo.getObj();
        holder.dateView.setText(fileData.getStartDate());
        String time = "";
        // The duration text stays empty when st_1_size is zero or negative. The value is widened
        // to long before multiplying by 1000, so 3600 reaches AppUtils.formatTime as 3,600,000
        // without int overflow.
        if (fileData.st_1_size > 0) {
            Long longSize = Long.valueOf(fileData.st_1_size);
            time = AppUtils.formatTime(longSize * 1000);
        }
        holder.timeSizeView.setText(fileData.getStartTimeOfDay() + "-" + fileData.getEndTimeOfDay() + "  " + time);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_download_by_file_list, parent, false);
        DownloadViewHolder viewHolder = new DownloadViewHolder(view);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setOnLongClickListener(this);
        // The inflated row root must be a SwipeMenuLayout; swiping is switched off here, so the
        // delete menu does not open by drag.
        SwipeMenuLayout layout = (SwipeMenuLayout) viewHolder.itemView;
        layout.setOpenInterpolator(((SwipeMenuRecyclerView) recyclerView).getOpenInterpolator());
        layout.setCloseInterpolator(((SwipeMenuRecyclerView) recyclerView).getCloseInterpolator());
        layout.setSwipeEnable(false);
        // All child views share this adapter's onClick; the listener receives the clicked view and
        // can tell the children apart by the view or its tag prefix.
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.playStateIcon.setOnClickListener(this);
        viewHolder.contentLayout.setOnClickListener(this);
        viewHolder.selectIcon.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Rebinds every row so each select icon is shown or hidden to match.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * 根据任务状态改变按钮背景
     */
    public final void updateDownloadIcon(MyCircleProgress myCircleProgress, ImageView view, int state) {
        Log.e("tag1", "state" + state);
        switch (state) {
            case 1:
            case 2:
                view.setImageResource(R.drawable.download_icon_ing);
                myCircleProgress.setVisibility(View.VISIBLE);
                break;
            case -1:
            case 0:
            case 4:
            case 5:
                view.setImageResource(R.drawable.download_icon_dow);
                myCircleProgress.setVisibility(View.VISIBLE);
                break;
            case 6:
            case 7:
                view.setImageResource(R.drawable.download_icon_dow);
                myCircleProgress.setVisibility(View.GONE);
                break;
            case 3:
                view.setImageResource(R.drawable.download_icon_play);
                myCircleProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化图片尺寸、bitmap缓存和滚动监听
     */
    public final void init() {
        // At density 2, 80 dp is 160 px, and 160 / 0.618 truncates to 258 px for the thumbnail.
        itemSizePx = AppUtils.dpToPx(80.0f, activity);
        thumbnailSizePx = (int) (itemSizePx / 0.618f);
        // 初始化缓存bitmap空间
        int maxSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024) / 3;
        bitmapCache = new LruCache<Object, Bitmap>(maxSizeKb) {
            @Override
            public int sizeOf(final Object key, final Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        // Calling onScrollStateChanged by hand seeds firstVisible and visibleCount before any
        // scroll; if nothing is laid out yet, LinearLayoutManager reports -1 for both ends, giving
        // -1 and 0.
        recyclerView.addOnScrollListener(scrollListener);
        scrollListener.onScrollStateChanged(recyclerView, 0);
    }


    /******************************* publish method *******************************/
    /**
     * 根据传进来的位置刷新这个条目的内容
     *
     * @param position 位置
     */
    public void refreshItem(int position) {
        if (downloadList == null) {
            return;
        }
        ImageView btnDownload;
        MyCircleProgress pbDownload;
        DownloadInfo downloadInfo = downloadList.get(position);
        // Only states 2, 3, -1 and 4 touch the progress ring here; state 3 also redraws the select
        // icon and then calls notifyItemChanged, so that row is rebound in full.
        switch (downloadInfo.getDownloadState()) {
            case 2:
                // findViewWithTag returns null when the row is not on screen, so off-screen rows
                // are skipped and pick up their state on their next bind.
                pbDownload = recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload != null) {
                    pbDownload.setCurrent(downloadInfo.getProgress());
                }
                break;
            case 3:
                pbDownload = recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload != null) {
                    pbDownload.setCurrent(100);
                    // Progress is stored as 100 only when the ring was found, that is when the row
                    // is visible.
                    downloadInfo.setProgress(100);
                }
                if (selectMode) {
                    ImageView ivSelect = recyclerView.findViewWithTag("ivSelect_" + position);
                    if (ivSelect != null) {
                        ivSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                        if (downloadInfo.canUpload() && downloadInfo.isWaitUpload()) {
                            ivSelect.setImageResource(R.drawable.select_press);
                        } else if (downloadInfo.canUpload() && !downloadInfo.isWaitUpload()) {
                            ivSelect.setImageResource(R.drawable.select_normal);
                        } else {
                            ivSelect.setImageResource(R.drawable.select_no);
                        }
                    }
                }
                notifyItemChanged(position);
                break;
            case -1:
            case 4:
                pbDownload = recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload != null) {
                    pbDownload.setCurrent(0);
                }
                break;
            default:
                break;
        }
        // Runs for every state; both views must be found, or the icon is not redrawn.
        btnDownload = recyclerView.findViewWithTag("btnDownload_" + position);
        pbDownload = recyclerView.findViewWithTag("pbDownload_" + position);

        if (btnDownload != null && pbDownload != null) {
            updateDownloadIcon(pbDownload, btnDownload, downloadInfo.getDownloadState());
        }
        refreshSelectView(position);
    }

    /**
     * Returns before touching the state when the select icon is not on screen, so the
     * file-existence sync below runs only for visible rows, and unlike onBindViewHolder it does
     * not reset progress.
     */
    public final void refreshSelectView(int position) {
        ImageView ivSelect = recyclerView.findViewWithTag("ivSelect_" + position);
        if (ivSelect == null) {
            return;
        }
        DownloadInfo downloadInfo = downloadList.get(position);
        if (FileUtils2.isFileExists(downloadInfo.getFileName())) {
            downloadInfo.setDownloadState(3);
        } else {
            if (downloadInfo.getDownloadState() == 3) {
                downloadInfo.setDownloadState(6);
            }
        }
        ivSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    /******************************* publish method *******************************/

    /******************************* click method *******************************/
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Tags look like "btDelete_5": splitting on the underscore and parsing the second part
            // gives position 5, so every view using this listener must carry such a tag.
            String[] strings = v.getTag().toString().split("_");
            String s = strings[1];
            if (s != null) {
                int position = Integer.parseInt(strings[1]);
                itemClickListener.onItemClick(v, position);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only item views register this listener, so the position comes from an "itemView_" tag;
        // the listener's result decides whether the long click is consumed.
        if (itemLongClickListener != null) {
            String[] strings = view.getTag().toString().split("_");
            int position = Integer.parseInt(strings[1]);
            return itemLongClickListener.onItemLongClick(view, position);
        }
        return false;
    }

    /******************************* click method *******************************/
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        // 缩略图
        public ImageView thumbnail;
        // 日期
        public TextView dateView;
        // 删除按钮
        public TextView deleteButton;
        // 录像时长文件大小
        public TextView timeSizeView;
        public ImageView playStateIcon;
        public MyCircleProgress progressView;
        public ConstraintLayout contentLayout;
        public ImageView selectIcon;
        public ImageView cloudIcon;

        /**
         * Child views are looked up once per holder, so binding does not search the layout each
         * time.
         */
        public DownloadViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_file_list_image);
            deleteButton = itemView.findViewById(R.id.btDelete);
            progressView = itemView.findViewById(R.id.pb_download_task);
            dateView = itemView.findViewById(R.id.tv_date);
            timeSizeView = itemView.findViewById(R.id.tv_time_size);
            playStateIcon = itemView.findViewById(R.id.ivPlayState);
            contentLayout = itemView.findViewById(R.id.clContent);
            selectIcon = itemView.findViewById(R.id.ivSelect);
            cloudIcon = itemView.findViewById(R.id.ivCloud);
        }
    }
}
