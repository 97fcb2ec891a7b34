/*
 * Shows each uploaded record as a check box row labelled with its file code. The selection set is
 * the caller's own, kept by reference, so taps here add and remove records that the caller sees at
 * once. Edit mode only changes how rows are drawn and whether taps count, and setEditMode redraws
 * every row.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydevia.data.UploadedCloudRecord;

import java.util.List;
import java.util.Set;

/**
 * The files uploaded to the cloud disk, paged in as the list scrolls; in edit mode each row has a
 * check box, ticked for the records in the selection set.
 */
public class UploadedRecordAdapter extends BaseQuickAdapter<UploadedCloudRecord, BaseViewHolder> implements LoadMoreModule {

    private final Set<UploadedCloudRecord> selected;
    private boolean editMode;

    public UploadedRecordAdapter(List<UploadedCloudRecord> records, Set<UploadedCloudRecord> selected) {
        // Layout id 0 is given because onCreateDefViewHolder builds the row in code.
        super(0, records);
        this.selected = selected;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox row = new CheckBox(parent.getContext());
        row.setPadding(32, 32, 32, 32);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UploadedCloudRecord item) {
        CheckBox row = (CheckBox) holder.itemView;
        row.setText(item.getFile_code());
        // Outside edit mode, drawable 0 takes the box away and leaves plain text; in edit mode the
        // box follows set membership.
        row.setButtonDrawable(editMode ? (selected.contains(item) ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background) : 0);
        row.setChecked(editMode && selected.contains(item));
        row.setOnClickListener(v -> {
            if (editMode) {
                // remove returns false when the record was not selected, so one tap toggles it in
                // or out; notifyItemChanged then rebinds the row to redraw its box.
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }
}
