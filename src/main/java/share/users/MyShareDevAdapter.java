/*
 * RecyclerView adapter for devices the user has shared. Each row shows the device name, the number
 * of users it is shared with, and a thumbnail decoded in the background from a cached JPEG.
 * `setDevices` swaps the list and refreshes every row. A row tap passes the current position and
 * bean to `MyShareView.onUserUpdated`. `loadThumbnail` tags the ImageView with the file path, so
 * decodes that finish after the row was rebound are discarded.
 */
package share.users;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;

import common.AppUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import share.MyShareView;

public class MyShareDevAdapter extends RecyclerView.Adapter<MyShareDevAdapter.ShareDevHolder> {
    /**
     * Held by reference; changes made to the list later show up only after `setDevices` or another
     * notify call.
     */
    public List<MyShareUserInfoBean> devices;
    public MyShareView listener;

    public MyShareDevAdapter(MyShareView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ShareDevHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseActivity.translateViews(viewGroup);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_dev_list, viewGroup,false);
        return new ShareDevHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareDevHolder holder, int pos) {
        MyShareUserInfoBean user = devices.get(pos);
        if (user != null) {
            holder.item.getContext();
            holder.item.setTitle(AppUtils.getDevName(user.getDevId()));
            // The shared-user count is formatted into the pattern string that `FunSDK.TS` returns
            // for this key.
            holder.item.setTip(String.format(FunSDK.TS("TR_Share_User_Count"),user.getSameDevUserCount()));
            // This position tag is replaced at once by the path tag that `loadThumbnail` sets on
            // the same view.
            holder.item.getImageLeft().setTag(Integer.valueOf(pos));
            holder.item.setShowBottomLine(false);
            // Example: cachePath "/c" and device id "abc" give "/c/abc_0.jpg".
            String path = MyApplication.cachePath + File.separator + user.getDevId() + "_" + "0" + ".jpg";
            AsyncTask<Void, Integer, Integer> task = loadThumbnail(listener, holder.item.getImageLeft(), path);
            // Each bind starts its own decode task; rows bound quickly one after another can have
            // several tasks running at once.
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public void setDevices(List<MyShareUserInfoBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public class ShareDevHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public ShareDevHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_share_dev_info);
            item.setLeftImgRadius(itemView.getContext().getResources().getDimension(R.dimen.radius));
            item.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            if (listener != null) {
                // The position is read at click time, so it reflects where the row is now, not
                // where it was first bound.
                MyShareUserInfoBean user = devices.get(getAdapterPosition());
                listener.onUserUpdated(getAdapterPosition(), user);
            }
        }
    }

    /**
     * Returns the task without starting it, so the caller must execute it. The path tag is set
     * synchronously, so the last bind of a recycled view decides which result is shown.
     */
    public final AsyncTask<Void, Integer, Integer> loadThumbnail(final MyShareView listener, final ImageView imageView, final String path) {
        imageView.setTag(path);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {
            public Bitmap bitmap = null;

            @Override
            public Integer doInBackground(Void... arg0) {
                // 352×288 is the size passed to `ImageLoader.decodeBitmap` for this thumbnail.
                int desiredWidth = 352;
                int desiredHeight = 288;
                bitmap = ImageLoader.decodeBitmap(path, desiredWidth, desiredHeight);
                return 0;
            }

            @Override
            public void onPostExecute(Integer state) {
                String currentPath = imageView.getTag().toString();
                // Compares the view's current tag with this task's path. Example: a view bound to
                // device A and then to device B carries B's path, so A's late result is dropped.
                if (currentPath != null && path.equals(currentPath)) {
                    Bitmap tmp = (Bitmap) imageView.getTag(R.id.state_tv);
                    // On success, the bitmap and the file's last-modified time are stored as view
                    // tags. A null or recycled bitmap clears the bitmap tag and shows the
                    // `monitor_bg` placeholder.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                        File file = new File(path);
                        Long lastModify = file.lastModified();
                        imageView.setTag(R.id.imageview, lastModify);
                        imageView.setTag(R.id.state_tv, bitmap);
                    } else {
                        imageView.setTag(R.id.state_tv, null);
                        imageView.setImageResource(R.drawable.monitor_bg);
                    }
                } else {
                    // A stale result only drops its bitmap reference; the view is left untouched.
                    if (null != bitmap) {
                        bitmap = null;
                    }
                }
            }
        };
        return task;
    }
}
