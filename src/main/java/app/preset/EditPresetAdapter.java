/*
 * Lists presets in an editing grid with an optional multi-select mode. checked is a Boolean list
 * kept index for index with presets: the constructor fills it with false, removeItem drops from
 * both lists, and selectAll, setSelectMode and row taps change its entries. getSelectedPresets
 * reads it back to build the chosen presets. Outside select mode a row tap goes to the
 * OnPresetSelectListener instead. Thumbnails load asynchronously from file paths, and each
 * ImageView's tag records which path it is currently waiting for.
 */
package app.preset;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import app.media3.LoadResult;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.ArrayList;
import java.util.List;

import app.imageloader.DisplayOptions;
import app.util.ImageLoader;
import app.imagesource.PathResolver;
import app.imagelistener.ImageLoadListener;

/**
 * 预置位编辑界面的适配器
 * 注意:本类中的selectMode是多选模式
 */
public class EditPresetAdapter extends RecyclerView.Adapter<EditPresetAdapter.PresetViewHolder> {

    /**
     * Shared with the caller; adding to it without adding to checked breaks the one-to-one index
     * match.
     */
    public List<PresetBean> presets;
    /**
     * One flag per preset, in the same order as presets.
     */
    public List<Boolean> checked;
    public OnPresetSelectListener listener;
    public boolean selectMode = false;


    /**
     * Memory-cached RGB_565 thumbnails, with the placeholder shown while loading and on failure.
     */
    public DisplayOptions imageOptions;

    public EditPresetAdapter(List<PresetBean> presets) {
        this.presets = presets;
        checked = new ArrayList<>();

        for (int i = 0; i < this.presets.size(); i++) {
            checked.add(false);
        }

        imageOptions = new DisplayOptions.DisplayOptionsBuilder()
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.ic_preset_bg)
                .showImageOnFail(R.drawable.ic_preset_bg)
                .build();
    }


    public class PresetViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView background;
        public ImageView editView;
        public ImageView checkView;
        public ConstraintLayout rootLayout;

        public PresetViewHolder(@NonNull View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.preset_bg);
            nameView = itemView.findViewById(R.id.preset_name);
            editView = itemView.findViewById(R.id.preset_edit);
            checkView = itemView.findViewById(R.id.ivChecked);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }
    }


    /**
     * Sets every flag to isSelect, but only in select mode; the list is redrawn either way.
     */
    public void selectAll(boolean isSelect) {
        if (selectMode) {
            if (isSelect) {
                for (int i = 0; i < presets.size(); i++) {
                    checked.set(i, true);
                }
            } else {
                for (int i = 0; i < presets.size(); i++) {
                    checked.set(i, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks checked and picks the preset at each true index, e.g. flags [true, false, true] give
     * presets 0 and 2. Returns a new list, which is empty when nothing is checked.
     */
    public List<PresetBean> getSelectedPresets() {
        List<PresetBean> selectedPresets = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) {
                selectedPresets.add(presets.get(i));
            }
        }
        return selectedPresets;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public int getItemCount() {
        return presets != null ? presets.size() : 0;
    }

    /**
     * 加载预置位图片
     */
    public final void loadImage(final ImageView view, String path) {
        // Tags the view with the file URI first; if the view is rebound to another preset before
        // loading finishes, the tag no longer matches and the stale result is dropped.
        final String uri = PathResolver.PathType.FILE.toUri(path);
        view.setTag(uri);
        ImageLoader.getInstance().loadImage(uri, new ImageSize(320, 240), imageOptions, new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String imageUri, View v, LoadResult reason) {
                if (!uri.equals(view.getTag())) {
                    return;
                }
                view.setImageResource(R.drawable.ic_preset_bg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (!uri.equals(view.getTag())) {
                    return;
                }
                // A null bitmap clears the image; a recycled one is ignored so it is never drawn.
                if (null == loadedImage) {
                    view.setImageBitmap(null);
                } else {
                    if (loadedImage.isRecycled()) {
                        return;
                    }
                    view.setImageBitmap(loadedImage);
                }
            }
        });
    }


    @NonNull
    @Override
    public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editall_recycle_item, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
        // For a position past the end of presets the row's views are left as they were, but the
        // click handler below is still attached.
        if (presets.size() > position) {
            PresetBean preset = presets.get(position);
            holder.nameView.setText(preset.name);
            holder.background.setScaleType(ImageView.ScaleType.FIT_XY);
            String imgPath = preset.imgPath;

            // With no image path the tag is cleared, so any earlier pending load for this view is
            // discarded, and the placeholder is shown.
            if (imgPath == null) {
                holder.background.setTag(null);
                holder.background.setImageResource(R.drawable.ic_preset_bg);
            } else {
                loadImage(holder.background, imgPath);
            }

            // Check marks appear only in select mode, filled when the flag at this position is
            // true.
            if (selectMode) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setImageResource(checked.get(position) ?
                        R.drawable.correct_sel : R.drawable.correct_nor);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        }
        // Outside select mode the tap is passed to the listener; in select mode it toggles the
        // flag and redraws only this row's check icon, without notifying the adapter.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!selectMode) {
                        listener.onPresetClick(position);
                    }
                }
                if (selectMode) {
                    checked.set(position, !checked.get(position));
                    holder.checkView.setImageResource(checked.get(position) ?
                            R.drawable.correct_sel : R.drawable.correct_nor);
                }
            }
        });
    }

    /**
     * 删除item
     */
    public void removeItem(int pos) {
        // Removes from both lists at the same index to keep them aligned; pos must be in range or
        // remove throws.
        presets.remove(pos);
        checked.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * 设置适配器的selectMode
     */
    public void setSelectMode(boolean selectMode) {
        // Entering select mode starts with nothing checked; leaving it keeps the flags as they
        // are.
        this.selectMode = selectMode;
        if (selectMode) {
            for (int i = 0; i < presets.size(); i++) {
                checked.set(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置监听器
     */
    public void setListener(OnPresetSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPresetSelectListener {
        void onPresetClick(int pos);
    }
}
