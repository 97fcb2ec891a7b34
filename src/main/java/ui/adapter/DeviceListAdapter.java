/*
 * Binds SDBDeviceInfo records to swipeable rows. Each row shows a thumbnail, the device name and
 * serial, an online or sleep state icon and a fisheye cover. Taps, long presses and the swipe-menu
 * buttons become numeric action codes sent with the row position to the listener inherited from
 * BaseDeviceAdapter. Scroll callbacks from the DragListView and the editing flag together decide
 * whether a row may be swiped open. Thumbnails load in an AsyncTask that checks the ImageView tag
 * before drawing, so a recycled row never shows another device's picture. setPresenter,
 * setCallback and setStateProvider must be called before rows are bound, since getView and
 * updateOnlineState use those objects directly. refreshDeviceState finds one row's state icon by
 * its tag and redraws only that icon.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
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
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.fragment.device.DeviceAlarmManager;
import com.sydevia.fragment.device.DeviceStateCache;
import com.sydevia.fragment.device.DeviceTypeMapper;
import com.sydevia.widget.DragListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import ability.AbilityChecker;
import common.AppUtils;
import common.ClickGuard;
import convert.ByteConverter;
import cache.DeviceCacheHelper;
import devicecontrol.ChannelStateProvider;
import fisheye.FishEyeType;
import fisheye.LensTypeMapper;
import swipemenu.SwipeMenuStateListener;
import app.thumbnail.ThumbnailLoader;
import app.util.DeviceFeatureUtils;
import app.brivezo.WorkModeManager;

public class DeviceListAdapter extends BaseDeviceAdapter {
    /**
     * Set by the scroll callbacks; while true, rows cannot be swiped open and checkAlarmPush does
     * not dismiss the alarm tip.
     */
    public boolean scrolling; // 是否正在滚动
    public DisplayMetrics metrics;
    /**
     * Holds the type of the row bound last; each getView with a non-empty id overwrites it.
     */
    public int deviceType = -1; // 当前设备类型
    /**
     * Each newly created holder is added once; holders taken from recycled views are not added
     * again.
     */
    public List<DeviceViewHolder> holders = new ArrayList<>();
    public DragListView listView;
    public int screenWidth;
    /**
     * While true, every row bound shows its drag handle, disables its content layout and closes
     * its swipe menu.
     */
    public boolean editing = false;
    public DeviceListAdapter3.StateProvider itemListener;
    public List<SDBDeviceInfo> devices;
    public DeviceAlarmManager presenter;
    public DeviceStateCache deviceHelper;
    public DeviceTypeMapper typeMapper;

    public static boolean isScrolling(DeviceListAdapter adapter) {
        return adapter.scrolling;
    }

    public static boolean setScrolling(DeviceListAdapter adapter, boolean scrolling) {
        adapter.scrolling = scrolling;
        return adapter.scrolling;
    }

    public static boolean isEditing(DeviceListAdapter adapter) {
        return adapter.editing;
    }

    public class DeviceViewHolder {
        public ImageView imageView;    // 缩略图
        public TextView nameText;      // 设备名称
        public TextView devNoText;     // 设备号
        public ImageView stateView;    // 在线状态
        public ImageView dragView;     // 拖动view
        public BtnColorBK deleteButton;    // 删除按钮
        public BtnColorBK moreButton;      // 更多功能按钮
        public ImageView moreIcon;         // 更多功能图标
        public RelativeLayout contentLayout;   // 左滑内容布局
        public ViewGroup rootLayout;       // 每个item的布局
        public SwipeMenuLayout swipeLayout;    // 左滑布局
        public ImageView fishEyeCover; // 鱼眼罩
        public ImageView.ScaleType defaultScaleType; // 布局中的缩放类型
    }

    public DeviceListAdapter(Activity activity, DragListView listView, List<SDBDeviceInfo> data) {
        this.activity = activity;
        devices = data;
        this.listView = listView;
        listView.setOnScrollListener(new DragListView.ScrollListener() {
            @Override
            public void onViewDragged(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll sets the flag and idle clears it; a fling leaves it as it was.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    scrolling = true;
                }else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    scrolling = false;
                }
                // When the list cannot scroll up any further it is at the top, and the flag is
                // cleared whatever the scroll state.
                if(!view.canScrollVertically(-1)){
                    scrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The screen width is read once here and later sizes the thumbnail area in getView.
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        deviceHelper = DeviceStateCache.getInstance();
    }

    @Override
    public void setDevices(List<SDBDeviceInfo> data) {
        notifyDataSetInvalidated();
        // A null list keeps the current devices, but the adapter is still notified, so the rows
        // are bound again.
        if (data != null) {
            // 设备列表转软引用
            devices = (new SoftReference<>(data)).get();
            if (devices == null) {
                devices = new ArrayList<>();
                devices.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null device list counts as zero rows.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_device_list_simple, parent, false);
            holder = new DeviceViewHolder();

            holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.rl_content);
            holder.rootLayout = (ViewGroup)convertView.findViewById(R.id.layoutRoot);
            BaseActivity.translateViews(holder.rootLayout);
            holder.swipeLayout = (SwipeMenuLayout)convertView.findViewById(R.id.sl_dev_simple_list);

            holder.imageView = (ImageView)convertView.findViewById(R.id.imageview);
            holder.defaultScaleType = holder.imageView.getScaleType();
            holder.nameText = (TextView)convertView.findViewById(R.id.name_tv);
            holder.devNoText = (TextView)convertView.findViewById(R.id.devno_tv);
            holder.stateView = (ImageView)convertView.findViewById(R.id.state_tv);
            holder.dragView = (ImageView)convertView.findViewById(R.id.show_drag_view);
            holder.fishEyeCover = (ImageView)convertView.findViewById(R.id.fish_eye_cover);

            holder.moreButton = (BtnColorBK)convertView.findViewById(R.id.btn_fun_more);

            holder.moreIcon = (ImageView)convertView.findViewById(R.id.iv_fun_more);
            holder.deleteButton = (BtnColorBK)convertView.findViewById(R.id.btn_delete);

            // The holder is stored under a keyed tag because the plain tag is overwritten with the
            // row position on every bind.
            convertView.setTag(Integer.MAX_VALUE, holder);
            holders.add(holder);
        } else {
            holder = (DeviceViewHolder)convertView.getTag(Integer.MAX_VALUE);
        }

        convertView.setTag(position);
        if(editing){
            holder.dragView.setVisibility(View.VISIBLE);
            holder.contentLayout.setEnabled(false);
            holder.swipeLayout.closeMenu();
        }else {
            holder.dragView.setVisibility(View.GONE);
            holder.contentLayout.setEnabled(true);
        }

        // The id decoded from st_0_Devmac keys the thumbnail file, the state-icon tag, the state
        // lookups and both caches.
        String devId = ByteConverter.bytesToString(devices.get(position).st_0_Devmac);
        boolean isOnline = devices.get(position).isOnline;
        holder.imageView.setTag(position);
        // refreshDeviceState searches for this tag ("dev_state:" followed by the id) to find the
        // row's icon.
        holder.stateView.setTag("dev_state:" + devId);

        if (DeviceFeatureUtils.isExtendedCode(devices.get(position).st_7_nType)) {
            typeMapper.addDevice(devId);
        }

        // 设备名称
        String devName;
        // If the name is null, the formatted device id is shown as the name, so both lines show
        // the same text.
        if (devices.get(position).st_1_Devname != null) {
            devName = ByteConverter.normalize(ByteConverter.decodeBytes(devices.get(position).st_1_Devname, "UTF-8"));
        } else {
            devName = AppUtils.formatDevId(devId);
        }

        holder.nameText.setText(devName);
        holder.devNoText.setText(AppUtils.formatDevId(devId));

        holder.stateView.setBackgroundResource(isOnline ? R.drawable.icon_online : R.drawable.icon_offline);

        // An empty id hides the thumbnail and skips the scale-type choice, the fisheye check and
        // the thumbnail load.
        if (!AppUtils.isEqual(devId, "")) {
            int type = devices.get(position).st_7_nType;
            deviceType = type;
            // Device types 10, 9 and 17 get a center-cropped thumbnail; other types use the
            // layout's scale type.
            if (deviceType == 10 || deviceType == 9 || deviceType == 17) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.imageView.setScaleType(holder.defaultScaleType);
            }
            // The cached thumbnail is <cachePath>/<devId>_0.jpg, and its EXIF header decides the
            // fisheye cover. The cover shows only for an SW frame whose lens maps to
            // GENERAL_360VR; every other case hides it, so a recycled row is always reset.
            String path = MyApplication.cachePath + File.separator + devId + "_0.jpg";
            SDK_FishEyeFrame fishEyeFrame = FunSDK.JPGHead_Read_Exif(path);
            if (fishEyeFrame != null) {
                // 通用鱼眼
                if(fishEyeFrame instanceof SDK_FishEyeFrameSW){
                    SDK_FishEyeFrameSW  fishEyeFrameSW = (SDK_FishEyeFrameSW) fishEyeFrame;
                    if (LensTypeMapper.toFishEyeType(fishEyeFrameSW.st_1_lensType) == FishEyeType.GENERAL_360VR) {
                        // 需加上鱼眼叠加层
                        holder.fishEyeCover.setVisibility(View.VISIBLE);
                    } else {
                        holder.fishEyeCover.setVisibility(View.GONE);
                    }
                } else {
                    holder.fishEyeCover.setVisibility(View.GONE);
                }
            } else {
                holder.fishEyeCover.setVisibility(View.GONE);
            }
            (new ThumbnailLoadTask(activity, holder.imageView, path)).executeOnExecutor(Executors.newCachedThreadPool());
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // 调整图片区间
        ViewGroup.LayoutParams params = holder.contentLayout.getChildAt(0).getLayoutParams();
        // The content layout's first child is set to a quarter of the screen width at a 5:3 ratio;
        // on a 1080 px screen that is 270 by 162.
        if (params != null) {
            if (screenWidth > 0) {
                params.width = screenWidth / 4;
                params.height = params.width * 3 / 5;
            }
        }

        // Only online devices whose type supports sleep get the extra state lookup, which may
        // replace the online icon set above.
        if (AbilityChecker.supportsSleep(devices.get(position).st_7_nType)) {
            if (isOnline) {
                // 需要查询设备状态
                updateOnlineState(position, devId, holder.stateView);
            }
        }

        // 选中样式处理
        if (highlightPosition >= 0) {
            // A negative highlightPosition means no row gets the highlight style.
            if (position == highlightPosition) {
                highlight(convertView);
            }
        }

        // 绑定点击监听
        bindClickListeners(holder, position);

        // 推送开关检测
        checkAlarmPush(devId, position, devices.get(position));

        // Every bind requests motion detection from the presenter. It also records the id in the
        // shared state cache the first time the id is seen.
        presenter.requestMotionDetect(devId);

        if (!deviceHelper.contains(devId)) {
            deviceHelper.put(devId, true);
        }

        return convertView;
    }

    /**
     * Chooses the state icon from the StateProvider's code, and only for devices marked online. A
     * code of 10004 with work mode enabled becomes 10001, which shows icon_online; with work mode
     * off it shows prepare_sleep. Codes with no case leave the icon as it was.
     */
    public void updateOnlineState(int position, String devId, ImageView view) {
        if (view == null) {
            return;
        }

        if (devices.get(position).isOnline) {
            int state = itemListener.getState(devId);
            int workState = 0;
            if (state == 10004 && WorkModeManager.getInstance().isWorkModeEnabled(devId)) {
                workState = 10001;
            }

            switch (workState > 0 ? workState : state) {
                case 10002:
                case 10004:
                    view.setBackgroundResource(R.drawable.prepare_sleep);
                    break;

                case 10001:
                    view.setBackgroundResource(R.drawable.icon_online);
                    break;

                // For 10003 the cache decides: an always-online device shows icon_online, one that
                // cannot be woken shows ico_un_wake_up, and any other shows ic_sleep.
                case 10003:
                    if (DeviceCacheHelper.isAlwaysOnline(devId)) {
                        view.setBackgroundResource(R.drawable.icon_online);
                    } else if (DeviceCacheHelper.cannotWakeUp(devId)) {
                        view.setBackgroundResource(R.drawable.ico_un_wake_up);
                    } else {
                        view.setBackgroundResource(R.drawable.ic_sleep);
                    }
                    break;

                case 10000:
                    // This background is an AnimationDrawable, so it is started right after being
                    // set.
                    view.setBackgroundResource(R.drawable.anim_idr_awaken_txt);
                    ((AnimationDrawable)view.getBackground()).start();
                    break;
            }
        }
    }

    /**
     * Every control sends an action code with the row position to the inherited listener: 11 for
     * both "more" controls, 12 for delete, 13 for a tap and 14 for a long press. The two
     * swipe-menu buttons also close the menu.
     */
    public final void bindClickListeners(final DeviceViewHolder holder, final int position) {
        // 更多
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemAction(11, position, 0);
                holder.swipeLayout.closeMenu();
            }
        });

        // 更多
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {

            // ClickGuard, keyed by the view's hash code, drops a tap that comes too soon after the
            // previous one.
            @Override
            public void onClick(View v) {
                // 防重复
                if (ClickGuard.getInstance().isFastClick(v.hashCode())) {
                    return;
                }

                listener.onItemAction(11, position, 0);
            }
        });

        // 删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemAction(12, position, 0);
                holder.swipeLayout.closeMenu();
            }
        });

        // 点击
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防重复
                if (ClickGuard.getInstance().isFastClick(view.hashCode())) {
                    return;
                }

                listener.onItemAction(13, position, 0);
            }
        });

        // 长按
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                listener.onItemAction(14, position, 0);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // 左滑检测
        holder.swipeLayout.setSwipeMenuStateListener(new SwipeMenuStateListener() {

            @Override
            public void onSwipeStateChanged(boolean result) {
            }

            @Override
            public boolean canSwipe() {
                // A row may be swiped open only while not editing and not in a touch scroll.
                return !isEditing(DeviceListAdapter.this) && !isScrolling(DeviceListAdapter.this);
            }
        });
    }

    public void onDeviceStateChanged(String devId, boolean online) {
    }

    /**
     * pos must be a valid index into the current list, which is changed in place before the rows
     * are rebound.
     */
    public void removeDevice(int pos) {
        devices.remove(pos);
        notifyDataSetChanged();
    }

    public void addDevice(int pos, SDBDeviceInfo SDBDeviceInfo) {
        devices.add(pos, SDBDeviceInfo);
        notifyDataSetChanged();
    }

    public final void checkAlarmPush(final String devId, final int position, final SDBDeviceInfo device) {
        // 检测设备推送是否开启
        boolean isAlarmOpened = DeviceAbilityManager.getInstance().isCached(devId);
        // Asks for the xmc.service ability, passing whether it is already cached. If the result
        // reports xmc.service.enable as true, the presenter is told to dismiss the alarm-not-open
        // tip, but only when the list is not scrolling, the presenter says the tip applies, the
        // device has alarm-push permission, and the device is either not shared or has share state
        // 1.
        DeviceAbilityManager.getInstance().getAbility(activity, devId, isAlarmOpened, new ConfigCallback<Map<String, Object>>() {

            @Override
            public void onResult(Map<String, Object> map) {
                // A null map means there is no result to act on, so nothing changes.
                if (map == null) {
                    return;
                }
                boolean alarmPushOpened = false;
                if (map.containsKey("xmc.service.enable")) {
                    alarmPushOpened = (boolean)map.get("xmc.service.enable");
                }
                if (alarmPushOpened) {
                    boolean alarmNotOpenTipsEnabled = presenter.shouldShowAlarmNotOpenTips(DeviceListAdapter.this.activity, devId);
                    if (!isScrolling(DeviceListAdapter.this) && alarmNotOpenTipsEnabled && device.hasPermissionAlarmPush()) {
                        if (!device.isSharedDev()
                                || device.getOtherShareDevUserBean().getShareState().intValue() == 1) {
                            presenter.dismissAlarmNotOpenTips(DeviceListAdapter.this.activity, devId);
                        }
                    }
                }
            }
        }, "xmc.service");

        DeviceAbilityManager.getInstance().release(devId);
    }

    public void setPresenter(DeviceAlarmManager presenter) {
        this.presenter = presenter;
    }

    public void setCallback(DeviceTypeMapper callback) {
        this.typeMapper = callback;
    }

    public void setSelectionListener(ChannelStateProvider listener) {
    }

    public void setEditMode(boolean mode){
        this.editing = mode;
    }

    public void setStateProvider(DeviceListAdapter3.StateProvider listener) {
        this.itemListener = listener;
    }

    /**
     * The search starts with the view tag, so a device whose row is not on screen returns without
     * scanning the list; the serial match then supplies the position that updateOnlineState needs.
     */
    public void refreshDeviceState(String sn) {
        ImageView view = (ImageView)listView.findViewWithTag("dev_state:" + sn);
        if (view == null) {
            return;
        }

        String devId = null;
        int found = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getSN().equals(sn)) {
                devId = sn;
                found = i;
                break;
            }
        }
        if (found < 0) {
            return;
        }

        updateOnlineState(found, devId, view);
    }

    /**
     * Loads a 352 by 288 thumbnail off the main thread, then in onPostExecute draws it only if the
     * ImageView's tag still equals this task's path.
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Integer, Integer> {
        public ImageView imageView;
        public String saveDir;
        public String imagePath;
        public Bitmap bitmap = null;

        public ThumbnailLoadTask(Context context, ImageView imageView, String imagePath) {
            this.imageView = imageView;
            this.imagePath = imagePath;
            // The tag is set on the main thread before the task runs, and a later task for the
            // same view overwrites it. That is how stale results are recognised.
            imageView.setTag(imagePath);
            saveDir = MyApplication.sdkTempPath;
        }

        @Override
        public Integer doInBackground(Void... params) {
            bitmap = ThumbnailLoader.loadThumbnail(saveDir, imagePath, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // 视图已复用为其他设备时丢弃结果
            Object tag = imageView.getTag();
            // A missing or different tag means the row now shows another path, so this bitmap is
            // discarded.
            if (tag == null || !imagePath.equals(tag)) {
                if (bitmap != null) {
                    bitmap = null;
                }
                return;
            }

            // A loaded bitmap is kept in the R.id.state_tv tag, with the file's modification time
            // in the R.id.imageview tag. A failed load clears the bitmap tag and shows monitor_bg.
            Bitmap old = (Bitmap)imageView.getTag(R.id.state_tv);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);

                // 图片文件更新时间
                long updateTime = (new File(imagePath)).lastModified();
                imageView.setTag(R.id.imageview, updateTime);
                imageView.setTag(R.id.state_tv, bitmap);
            } else {
                imageView.setTag(R.id.state_tv, null);
                imageView.setImageResource(R.drawable.monitor_bg);
            }
        }
    }
}
