/*
 * Shows the user's uploaded cloud records as a paged list, with a long-press edit mode for
 * selecting and deleting them. initViews sets up the RecyclerView and the hidden bottom edit bar,
 * then requests the first page through UploadRecordViewModel. Each response goes to
 * onRecordsLoaded. The records list and selectedRecords set are handed to the adapter's
 * constructor, and this class changes them in place before notifying the adapter. The three
 * edit-bar buttons route through onButtonCheck to cancel, select all, or a confirmed delete, and
 * the delete reloads from page 0 once nothing is left.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.ListData;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.HashSet;

import adapter.UploadedRecordAdapter;

import app.util.DimenUtils;
import app.util.ToastUtils;

import app.binding.EditBottomBarBinding;
import app.binding.FragmentUploadedRecordBinding;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;


public final class UploadedFragment extends BaseVMFragment<FragmentUploadedRecordBinding, UploadRecordViewModel>
        implements ButtonCheck.OnButtonCheckListener, OnLoadMoreListener {

    /**
     * Zero-based page index sent with each request; onLoadMore increments it, and resetAndLoad
     * sets it back to 0, which makes onRecordsLoaded clear the old items.
     */
    public int page;
    public boolean editMode;
    /**
     * Created once and passed to the adapter below; this class only mutates it in place and never
     * reassigns it.
     */
    public ArrayList<UploadedCloudRecord> records = new ArrayList<>();
    /**
     * Records ticked in edit mode; adding the same record twice keeps one entry, and removeAll in
     * deleteSelected matches records by equality.
     */
    public HashSet<UploadedCloudRecord> selectedRecords = new HashSet<>();
    public UploadedRecordAdapter adapter = new UploadedRecordAdapter(records, selectedRecords);

    public UploadedFragment() {
        super(UploadedRecordInflater.INSTANCE, UploadRecordViewModel.class);
    }

    @Override
    public void initViews() {
        setupRecyclerView();
        bindButtons();
        // The bar is made visible here but stays pushed off screen by the translation below until
        // setEditMode animates it to 0.
        if (getBinding() != null && getBinding().uploadBottom != null) {
            final RelativeLayout root = getBinding().uploadBottom.getRoot();
            if (root != null) {
                DimenUtils.setVisible(root, true);
            }
        }
        // The edit bar starts moved out of view until edit mode is entered
        if (getBinding() != null && getBinding().uploadBottom != null) {
            final EditBottomBarBinding bottom = getBinding().uploadBottom;
            if (bottom.getRoot() != null) {
                bottom.getRoot().setTranslationY(DimenUtils.dp2px(100));
            }
        }
        // The no-argument overload passes reset false; with records still empty, no file_id marker
        // is sent.
        loadRecords();
    }

    public final void setupRecyclerView() {
        adapter.setOnItemLongClickListener((baseQuickAdapter, view, i) -> {
            // A long press selects the record and enters edit mode
            selectedRecords.add(records.get(i));
            // Returning true marks the long press as handled.
            setEditMode(true);
            return true;
        });
        if (getBinding() != null && getBinding().recyclerView != null) {
            getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        if (getBinding() != null && getBinding().recyclerView != null) {
            getBinding().recyclerView.setAdapter(adapter);
        }
        // With auto load-more, scrolling near the end of the list calls onLoadMore, which advances
        // page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setAutoLoadMore(true);
    }

    public final void bindButtons() {
        if (getBinding() != null && getBinding().uploadBottom != null && getBinding().uploadBottom.cancelCheck != null) {
            // All three buttons share this fragment as listener; onButtonCheck tells them apart by
            // view id.
            getBinding().uploadBottom.cancelCheck.setOnButtonClick(this);
        }
        if (getBinding() != null && getBinding().uploadBottom != null && getBinding().uploadBottom.selectCheck != null) {
            getBinding().uploadBottom.selectCheck.setOnButtonClick(this);
        }
        if (getBinding() != null && getBinding().uploadBottom != null && getBinding().uploadBottom.deleteCheck != null) {
            getBinding().uploadBottom.deleteCheck.setOnButtonClick(this);
        }
    }

    public final void resetAndLoad() {
        // page must be 0 before the response arrives, so that onRecordsLoaded clears the old items
        // instead of appending to them.
        page = 0;
        setEditMode(false);
        loadRecords(true);
    }

    private void loadRecords() {
        loadRecords(false);
    }

    public final void loadRecords(boolean reset) {
        // Following pages continue after the file id of the last loaded record
        Long marker = null;
        // Example: page 0 returns records ending in file id 57, so onLoadMore sends page 1 with
        // file_id 57. With reset true or an empty list, no marker is sent.
        if (!reset && records.size() != 0) {
            marker = CollectionsKt.last(records).getFile_id();
        }
        // The callback fires only on a successful response with non-null data, so a failure leaves
        // the list and footer as they were.
        if (getViewModel() != null) {
            getViewModel().requestUploadedRecords(getActivity(), getLifecycle(), page, marker, it -> {
                onRecordsLoaded(it);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request so the server gets the next index; loadMoreToLoading
        // shows the loading footer meanwhile.
        page++;
        adapter.getLoadMoreModule().loadMoreToLoading();
        loadRecords();
    }

    public final void onRecordsLoaded(ListData<UploadedCloudRecord> it) {
        if (page == 0) {
            adapter.getData().clear();
        }
        // A null list is treated as an empty page, so the footer state below is still updated.
        adapter.addData(it.getList() == null ? new ArrayList<>() : it.getList());
        if (it.isEndPage()) {
            // Passes false: the "no more" footer stays shown.
            adapter.getLoadMoreModule().loadMoreEnd(false);
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public boolean onButtonCheck(ButtonCheck buttonCheck, boolean b) {
        // Null ids and unknown buttons fall through; the method returns false in every case.
        final Integer id = buttonCheck == null ? null : buttonCheck.getId();
        if (id != null && id == R.id.editCancel) {
            clearSelection();
        } else if (id != null && id == R.id.editSelect) {
            toggleSelectAll();
        } else if (id != null && id == R.id.editDelete) {
            confirmDelete();
        }
        return false;
    }

    /**
     * Every path that leaves edit mode comes through here with false, which slides the bar back
     * down by 100 dp over 200 ms.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.setEditMode(editMode);
        if (getBinding() != null && getBinding().uploadBottom != null && getBinding().uploadBottom.getRoot() != null) {
            final ViewPropertyAnimator animate = getBinding().uploadBottom.getRoot().animate();
            ViewPropertyAnimator translationY = null;
            if (animate != null) {
                translationY = animate.translationY(editMode ? 0 : DimenUtils.dp2px(100));
            }
            if (translationY != null) {
                final ViewPropertyAnimator duration = translationY.setDuration(200);
                if (duration != null) {
                    duration.start();
                }
            }
        }
    }

    public final void toggleSelectAll() {
        // Compares counts only. Example: 3 of 5 selected becomes 5 of 5, and 5 of 5 becomes 0.
        // With no records, 0 equals 0, so the set is just cleared.
        if (selectedRecords.size() == records.size()) {
            selectedRecords.clear();
        } else {
            selectedRecords.clear();
            selectedRecords.addAll(records);
        }
        adapter.notifyDataSetChanged();
    }

    public final void clearSelection() {
        // Clearing before leaving edit mode means no ticks remain when edit mode is entered again.
        selectedRecords.clear();
        setEditMode(false);
    }

    public final void confirmDelete() {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (selectedRecords.size() == 0) {
            ToastUtils.showMessage(FunSDK.TS("AT_LEAST_ONE"));
            return;
        }
        CommonDialogs.showTitledDialog(
                getContext(),
                FunSDK.TS("Delete"),
                FunSDK.TS("TR_CLOUD_Cloud_Disk_Clear_All_Record"),
                FunSDK.TS("cancel"),
                FunSDK.TS("ok"),
                null,
                view -> {
                    deleteSelected();
                },
                false
        );
    }

    private void deleteSelected() {
        if (getViewModel() != null) {
            getViewModel().deleteRecords(getActivity(), selectedRecords, () -> {
                        // Records are removed only after the server accepts the delete; the
                        // selection is cleared after removeAll because removeAll reads it.
                        records.removeAll(selectedRecords);
                        selectedRecords.clear();
                        setEditMode(false);
                        adapter.notifyDataSetChanged();
                        // Once the last loaded records are deleted, the list reloads from page 0
                        // so that remaining server records can fill it.
                        if (records.size() == 0) {
                            resetAndLoad();
                        }
                        return Unit.INSTANCE;
                    }
            );
        }
    }

    public final UploadedRecordAdapter getAdapter() {
        return adapter;
    }

    public final ArrayList<UploadedCloudRecord> getRecords() {
        return records;
    }

    public final HashSet<UploadedCloudRecord> getSelectedRecords() {
        return selectedRecords;
    }
}
