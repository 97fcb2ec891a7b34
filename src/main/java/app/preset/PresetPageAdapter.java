/*
 * Shows one page of a paged preset grid. Every page has four cells, and cell position on page
 * pageIndex maps to index pageIndex * 4 + position in the shared presets list. Cells past the end
 * are blank, and the first of them offers adding a preset. In select mode each filled cell also
 * shows which of three slots it holds, read from selections, a list of PresetSelection objects
 * built from presets. setSelectedSlots fills the slots from preset ids, setSlot and resetSlot
 * change one preset's slot, and the cover overlay dims filled cells outside the chosen slots. Taps
 * report both the cell position and the list index to a PresetActionListener.
 */
package app.preset;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import app.media3.LoadResult;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.preset.PresetBean;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.widget.BadgeImageView;

import java.util.ArrayList;
import java.util.List;

import app.imageloader.DisplayOptions;
import app.util.ImageLoader;
import app.imagesource.PathResolver;
import app.presetmodel.PresetSelection;
import app.imagelistener.ImageLoadListener;

public class PresetPageAdapter extends RecyclerView.Adapter<PresetPageAdapter.ImageViewHolder> {
    public List<PresetBean> presets;
    public List<PresetSelection> selections;
    public PresetActionListener listener;
    public int pageIndex;// 代表当前属于第几页的栏位

    /**
     * Shows the slot icons on filled cells; set from the usePreset constructor argument.
     */
    public boolean selectMode = false;
    /**
     * For slots 0, 1 and 2, the presets index holding that slot, or -1 when the slot is empty.
     */
    public int[] selectedSlots = new int[]{-1, -1, -1};
    /**
     * If either this flag or coverVisible is true, onBindViewHolder covers every filled cell not
     * listed in selectedSlots.
     */
    public boolean slotsVisible = false;
    public boolean coverVisible = false;

    public boolean enabled = false;

    public DisplayOptions imageOptions;

    /**
     * Leaves selections null, so setSlot, resetSlot, addPreset and setSelectedSlots need the
     * three-argument constructor.
     */
    public PresetPageAdapter(List<PresetBean> presets, int pageIndex) {
        this.presets = presets;
        this.pageIndex = pageIndex;

        imageOptions = new DisplayOptions.DisplayOptionsBuilder()
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.ic_preset_bg)
                .showImageOnFail(R.drawable.ic_preset_bg)
                .build();
    }

    public PresetPageAdapter(List<PresetBean> presets, int pageIndex, boolean usePreset) {
        this.presets = presets;
        this.pageIndex = pageIndex;
        this.selectMode = usePreset;

        imageOptions = new DisplayOptions.DisplayOptionsBuilder()
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.ic_preset_bg)
                .showImageOnFail(R.drawable.ic_preset_bg)
                .build();
        // One selection per non-null preset; onBindViewHolder reads selections.get(pos), so it
        // relies on this list lining up with presets.
        selections = new ArrayList<PresetSelection>();
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i) != null)
                selections.add(new PresetSelection(presets.get(i)));
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public BadgeImageView image;
        public TextView nameView;
        public ImageView addView;

        public ImageView selectIcon;
        public ImageView coverView;
        public LinearLayout selectLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_item);
            nameView = itemView.findViewById(R.id.name_item);
            addView = itemView.findViewById(R.id.img_add_item);
            selectIcon = itemView.findViewById(R.id.iv_select);
            coverView = itemView.findViewById(R.id.cover_view);
            selectLayout = itemView.findViewById(R.id.layout_select);

            // Posted so it runs after layout; the cover then takes the image's layout params and
            // overlays it at the same size.
            coverView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    coverView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Adds only a selection; for indexes to stay aligned, presets must gain the same preset.
     */
    public void addPreset(PresetBean preset) {
        if (preset != null) {
            PresetSelection selection = new PresetSelection(preset);
            selections.add(selection);
        }
    }


    /**
     * Clears the slot of every selection with this presetId and redraws the cell that pos falls in
     * on this page. Always returns true.
     */
    public boolean resetSlot(int presetId, int slot, int pos) {
        for (int i = 0; i < selections.size(); i++) {
            PresetSelection selection = selections.get(i);
            if (selection.getPreset().presetId == presetId) {
                selection.setSlot(-1);
                selections.set(i, selection);
                // pos % 4 turns a list index into a cell on this page, e.g. 6 becomes cell 2.
                notifyItemChanged(pos % getItemCount());
            }
        }
        return true;
    }

    /**
     * Gives every selection with this presetId the slot and redraws cell pos % 4, e.g. list index
     * 9 redraws cell 1. Always returns true.
     */
    public boolean setSlot(int presetId, int slot, int pos) {
        int p = pos % getItemCount();
        for (int i = 0; i < selections.size(); i++) {
            PresetSelection selection = selections.get(i);
            if (selection.getPreset().presetId == presetId) {
                selection.setSlot(slot);
                selections.set(i, selection);
                notifyItemChanged(p);
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Fixed at four cells per page, whatever the list size.
        return 4;
    }

    /**
     * 加载预置位图片
     */
    public final void loadImage(final ImageView view, String path) {
        final String uri = PathResolver.PathType.FILE.toUri(path);
        // A keyed tag keeps the URI apart from other tags on the view; the load callbacks drop
        // results whose URI no longer matches.
        view.setTag(R.id.img_item, uri);
        ImageLoader.getInstance().loadImage(uri, new ImageSize(320, 240), imageOptions, new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String imageUri, View v, LoadResult reason) {
                if (!uri.equals(view.getTag(R.id.img_item))) {
                    return;
                }
                view.setImageResource(R.drawable.ic_preset_bg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (!uri.equals(view.getTag(R.id.img_item))) {
                    return;
                }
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


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_img_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        // Resets the image and clears the pending-load tag first, so a late load from this view's
        // previous binding cannot draw onto a blank cell.
        holder.image.setImageResource(R.drawable.bg_stroke_gray);
        holder.image.setTag(R.id.img_item, null);
        // List index for this cell, e.g. page 1, cell 2 gives 6.
        final int pos = pageIndex * 4 + position;
        if (pos >= presets.size()) {
            holder.nameView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.bg_stroke_gray);
            // First blank cell: e.g. with 6 presets, page 1 cell 2 has index 6 and shows the add
            // icon, but only when the listener is a PresetFragment.
            if (pos == presets.size()) { // 是第一个无图片item
                if (listener != null && listener instanceof PresetFragment)
                    holder.addView.setVisibility(View.VISIBLE);
            }
        } else {

            if (selectMode) {
                holder.selectLayout.setVisibility(View.VISIBLE);

                // Slot 0, 1 or 2 shows the matching number icon; any other value, including -1,
                // shows the empty circle.
                int slot = selections.get(pos).getSlot();
                switch (slot) {
                    case 0:
                        holder.selectIcon.setImageResource(R.drawable.tour_one);
                        break;
                    case 1:
                        holder.selectIcon.setImageResource(R.drawable.tour_two);
                        break;
                    case 2:
                        holder.selectIcon.setImageResource(R.drawable.tour_three);
                        break;
                    default:
                        holder.selectIcon.setImageResource(R.drawable.circle_white);
                        break;
                }

                // Covers every filled cell whose index is not among the three chosen ones, so only
                // the selected presets stay uncovered.
                if (slotsVisible || coverVisible) {
                    boolean inSelectedSlots = false;
                    for (int i = 0; i < selectedSlots.length; i++) {
                        if (pos == selectedSlots[i]) {
                            inSelectedSlots = true;
                        }
                    }

                    if (inSelectedSlots) {
                        holder.coverView.setVisibility(View.GONE);
                    } else {
                        holder.coverView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.coverView.setVisibility(View.GONE);
                }
            } else {
                holder.selectLayout.setVisibility(View.GONE);
            }

            // The badge is the 1-based list index, e.g. index 6 shows "7".
            holder.image.setText((pos + 1) + "");
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(presets.get(pos).name);
            holder.addView.setVisibility(View.GONE);
            String imgPath = presets.get(pos).imgPath;
            loadImage(holder.image, imgPath);
        }
        // On a filled cell the listener decides whether a long press is consumed; on blank cells,
        // or with no listener, it is always consumed.
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    if (pos < presets.size()) {
                        return listener.onItemLongClick(position, pos);
                    } else{
                        return true;
                    }
                }
                return true;
            }
        });
        // A tap on a filled cell reports the cell and list index, and a tap on the first blank
        // cell reports an add request; other blank cells do nothing.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (pos < presets.size()) {
                        listener.onItemClick(position, pos);
                    }
                }
                if (listener != null) {
                    if (pos == presets.size()) {
                        listener.onAddClick(position);
                    }
                }
            }
        });
        // 点击添加预置位
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick(position);
                }
            }
        });
        // Taps on the select circle go to the listener with the cell and list index.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectClick(position, pos);
                }
            }
        });
    }


    /**
     * selected holds preset ids, one per slot, and is matched to list indexes. Earlier slots are
     * cleared on selections first. selected needs at most three entries,
     * otherwise indexing past the end throws.
     */
    public void setSelectedSlots(int[] selected, boolean visible) {
        // All slots and every selection's slot start cleared, so presets whose ids are not in
        // selected end up with no slot.
        this.selectedSlots = new int[]{-1, -1, -1};
        for (PresetSelection selection : selections) {
            selection.setSlot(-1);
        }
        // Each preset whose id matches selected[j] takes slot j, and selectedSlots[j] stores its
        // list index. E.g. selected {12, 5}, with id 5 at index 0 and id 12 at index 3, gives
        // selectedSlots {3, 0, -1}. If several presets share an id, all get the slot but the last
        // one is what selectedSlots keeps.
        for (int i = 0; i < presets.size(); i++) {
            for (int j = 0; j < selected.length; j++) {
                if (presets.get(i).presetId == selected[j]) {
                    this.selectedSlots[j] = i;
                    selections.get(i).setSlot(j);
                }
            }
        }
        // Unlike setCoverVisible, this redraws the page.
        this.slotsVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the change shows after the next bind or refresh.
     */
    public void setCoverVisible(boolean visible) {
        this.coverVisible = visible;
    }

    public void setListener(PresetActionListener listener) {
        this.listener = listener;
    }

    public interface PresetActionListener {
        void onItemClick(int pos, int subPos);

        boolean onItemLongClick(int pos, int subPos);

        void onAddClick(int pos);

        void onSelectClick(int pos, int subPos);
    }
}
