/*
 * Pages a list of multi-window layouts in a ViewPager, where page p holds four child windows that
 * show channels p*4 to p*4+3 of one device. instantiateItem attaches a page, binds each child
 * window to its channel's state through the ChannelStateProvider, and forwards window selections
 * to the OnChannelSelectListener. bindChannelState fills a child window: windows past channelCount
 * are covered and lose their state button, while the others start a ThumbnailLoadTask for the
 * cached snapshot and map the numeric state to an icon and a translated label. The task tags the
 * ImageView with its path, so a late result for a reused view is dropped.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.widget.MultiWinLayout;

import app.thumbnail.ThumbnailLoader;
import devicecontrol.ChannelStateProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

public class MonitorPagerAdapter extends PagerAdapter {

    /**
     * One layout per page; the page index is also the index into this list, and getCount returns
     * its size.
     */
    public List<MultiWinLayout> windows;
    public String deviceId;
    /**
     * Number of real channels; channel indexes at or above it are drawn as empty covered windows.
     */
    public int channelCount;
    /**
     * Supplies channel states; while it is null, instantiateItem skips state binding entirely.
     */
    public ChannelStateProvider stateProvider;
    public OnChannelSelectListener channelSelectListener;

    public MonitorPagerAdapter(String deviceId, List<MultiWinLayout> windows, int channelCount) {
        this.deviceId = deviceId;
        this.windows = windows;
        this.channelCount = channelCount;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public List<MultiWinLayout> getWindows() {
        return windows;
    }

    public void setStateProvider(ChannelStateProvider channelStateProvider) {
        this.stateProvider = channelStateProvider;
    }

    /**
     * set channel select listener
     *
     * @param channelSelectListener
     */
    public void setChannelSelectListener(OnChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position, so the list must still hold the same layout that instantiateItem
        // added at that index.
        container.removeView(windows.get(position));
    }

    /**
     * Any exception from the lookups or casts below is caught and printed, which can leave the
     * window partly updated.
     */
    public final void bindChannelState(View container, String devId, int channelIndex, int state) {
        if (StringUtils.isStringNULL(devId))
            return;
        if (container == null) {
            return;
        }
        try {
            ButtonCheck btnState = (ButtonCheck) container.findViewById(R.id.btn_chn_state);
            View viewCover = container.findViewById(R.id.view_cover);
            ImageView imageViewPreview = (ImageView) container.findViewById(R.id.iv_chn_thumb);
            // With channelCount 6, page 1 covers channels 4 to 7, so channels 6 and 7 take this
            // branch: state button hidden, cover shown, placeholder image.
            if (channelIndex >= channelCount) {
                btnState.setVisibility(View.GONE);
                viewCover.setVisibility(View.VISIBLE);
                imageViewPreview.setImageResource(R.drawable.monitor_bg);
                return;
            } else {
                btnState.setVisibility(View.VISIBLE);
            }

            if (imageViewPreview != null) {
                // The cached snapshot is named from the device id and channel, so channel 2 gives
                // a file name ending in _2.jpg inside the application cache folder.
                String thumbPath = MyApplication.cachePath + File.separator + devId + "_" + channelIndex + ".jpg";
                ThumbnailLoadTask task = new ThumbnailLoadTask(container.getContext(), imageViewPreview, null, thumbPath);
                // Each call runs the task on a newly created cached thread pool instead of the
                // AsyncTask default executor.
                task.executeOnExecutor(Executors.newCachedThreadPool());
            }

            // A default state is queried again when the device reports a state
            if (state == 0 && FunSDK.GetDevState(devId, 3) > 0)
                state = stateProvider.queryChannelState(devId, channelIndex);
            // State 4 is the only case that hides the cover; every other value leaves the window
            // covered, and unlisted values fall to the default, which shows the same icon and
            // label as state 6.
            switch (state) {
                case 1: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_no_config);
                    btnState.setBottomText(FunSDK.TS("TR_No_Config"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;
                case 6: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_offline);
                    btnState.setBottomText(FunSDK.TS("TR_Offline"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;

                case 8: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_sleep);
                    btnState.setBottomText(FunSDK.TS("TR_Sleep"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;

                case 4: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_online);
                    btnState.setBottomText(FunSDK.TS("TR_Online"));
                    viewCover.setVisibility(View.GONE);
                }
                break;

                // States 5, 7, 3 and 2 share one icon and differ only in the label key.
                case 5: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;

                case 7: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;

                case 3: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;

                case 2: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;
                default: {
                    btnState.setNormalBg(R.drawable.ic_chn_state_offline);
                    btnState.setBottomText(FunSDK.TS("TR_Offline"));
                    viewCover.setVisibility(View.VISIBLE);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * the count of multi window
     */
    @Override
    public int getCount() {
        // A null window list reads as zero pages.
        return windows != null ? windows.size() : 0;
    }

    /**
     * get the title, for split window
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The page layout's tag must be a CharSequence or null, or the cast throws.
        return (CharSequence) windows.get(position).getTag();
    }

    /**
     * instantiate item, for split window
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View window = windows.get(position);
        // A view can have only one parent, so a layout still attached to another parent is
        // detached first; otherwise addView would throw.
        if (window != null && window.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) window.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(window);
                Log.e("MonitorPagerAdapter","instantiateItem remove view");
            }
        }
        container.addView(window);

        if (stateProvider != null) {
            // Binds the four children of this page; on page 2, child 3 maps to channel 11.
            for (int i = 0; i < 4; i++) {
                int chnPos = position * 4 + i;
                View childWindow = windows.get(position).getChildWindow(i);
                bindChannelState(childWindow, deviceId, chnPos, stateProvider.getChannelState(deviceId, chnPos));
            }
        }

        // set the windows`s listener
        windows.get(position).setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public void onPageChanged(int type) {

            }

            @Override
            public boolean onScale(int layoutType, float level) {
                return true;
            }

            @Override
            public boolean onDoubleTap(int layoutType, boolean isTwoPointer) {
                return false;
            }

            // Reports the page index captured at instantiation plus the child window index; the
            // listener's boolean result is not used here.
            @Override
            public void onSelectedWnd(int windowIndex, boolean isFoucsed) {
                if (channelSelectListener != null) {
                    channelSelectListener.onChannelSelected(position, windowIndex);
                }
            }

            @Override
            public boolean onInterceptTouch(View window, MotionEvent event,
                              boolean isFoucsed) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(int type, View window) {
                return false;
            }

            @Override
            public void onWndTouch(View window, MotionEvent event) {
            }
        });
        // The layout itself is returned as the page key, which is what lets isViewFromObject
        // compare by identity.
        return window;
    }

    /**
     * is view from object
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Channel select listener
     */
    public interface OnChannelSelectListener {
        public boolean onChannelSelected(int windowPosition, int index);
    }

    /**
     * Loads one snapshot off the main thread and shows it only if the ImageView still wants the
     * same path.
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Integer, Integer> {

        public Context context;
        public ImageView imageView;
        public TextView textView;
        public String path, storagePath;
        public Bitmap bitmap = null;

        /**
         * Construtor to load thumbnail picture
         *
         * @param context   the being instance
         * @param imageView the being ImageVIew
         * @param textView  the being TextView
         * @param path      the path of picture
         */
        public ThumbnailLoadTask(Context context, ImageView imageView, TextView textView,
                          String path) {
            this.context = context;
            this.imageView = imageView;
            this.textView = textView;
            this.path = path;
            // Tagging the view with the path at construction marks it as belonging to the newest
            // task, because a later task for the same view overwrites this tag.
            imageView.setTag(path);
            this.storagePath = MyApplication.sdkTempPath;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Runs on a worker thread; the result code is always 0, and the outcome is carried in
            // bitmap.
            bitmap = ThumbnailLoader.loadThumbnail(storagePath, path, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            String currentPath = (String) imageView.getTag();
            // A different tag means the view was rebound to another path during the load, so this
            // result is discarded.
            if (currentPath != null && path.equals(currentPath)) {
                Bitmap cur_bmp = (Bitmap) imageView.getTag(R.id.state_tv);
                File file;
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    file = new File(path);
                    // The file's last-modified time and the bitmap are kept as keyed tags on the
                    // view, next to the path tag.
                    Long time = file.lastModified();
                    imageView.setTag(R.id.imageview, time);
                    imageView.setTag(R.id.state_tv, bitmap);
                } else {
                    // On failure the keyed bitmap tag is cleared and the placeholder is shown.
                    imageView.setTag(R.id.state_tv, null);

                    imageView.setImageResource(R.drawable.monitor_bg);
                }
            } else {
                if (bitmap != null) {
                    bitmap = null;
                }
            }
        }

    }

}
