/*
 * Lists pending local upload records and lets the user pause, resume or cancel them one by one or
 * all together. The records list is the backing list handed to UploadRecordAdapter. View model
 * updates replace its contents, and the UploadManager listener updates progress, error state and
 * removals in place before notifying the adapter. Pause and resume first show a loading dialog and
 * post refreshRunnable on uiHandler, which dismisses it after the delay. initViews registers the
 * listener and onDestroy unregisters it and drops pending callbacks, so the two must stay paired.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.FragmentUploadRecordBinding;

import app.common.UploadState;

import kotlin.Unit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;

import common.AppUtils;

import loading.LoadingDialog;

import kotlin.jvm.internal.Intrinsics;

import app.upload.UploadListener;

import app.util.DimenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadFragment extends BaseVMFragment<FragmentUploadRecordBinding, UploadRecordViewModel> {
    /**
     * Main-thread handler that only carries refreshRunnable; onDestroy clears its queue.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());


    public UploadFragment() {
        super(UploadBindingInflater.INSTANCE, UploadRecordViewModel.class);
    }

    @Override
    public void initViews() {
        // Loading is requested first; the observer attached below copies each emitted list into
        // records.
        refreshRecords();
        UploadManager.INSTANCE.addUploadListener(uploadListener);
        initRecyclerView();
        FragmentUploadRecordBinding binding = getBinding();
        if (binding != null && binding.allControlText != null) {
            binding.allControlText.setOnClickListener(v -> onToggleAllClick(this, v));
        }
        if (getViewModel() != null && getViewModel().getLocalRecords() != null) {
            kotlin.jvm.functions.Function1<List<? extends LocalUploadRecord>, Unit> recordsObserver = localUploadRecords -> {
                // Clearing and refilling keeps the same ArrayList instance that was passed to the
                // adapter's constructor instead of swapping in a new list. The bulk toggle is
                // hidden whenever the list becomes empty.
                getRecords().clear();
                getRecords().addAll(localUploadRecords);
                FragmentUploadRecordBinding binding2 = getBinding();
                if (binding2 != null && binding2.allControlText != null) {
                    DimenUtils.setVisible(binding2.allControlText, getRecords().size() != 0);
                }
                getAdapter().notifyDataSetChanged();
                return Unit.INSTANCE;
            };
            getViewModel().getLocalRecords().observe(this, o -> invokeObserver(recordsObserver, o));
        }
    }

    /**
     * Bridges the lambda observer to the Function1 built in initViews by invoking it with the
     * emitted value.
     */
    public static void invokeObserver(kotlin.jvm.functions.Function1 function, Object value) {
        function.invoke(value);
    }

    /**
     * The view's selected state means all uploads are paused. Selecting it shows the continue
     * label and pauses everything; deselecting it shows the stop-all label and resumes everything.
     */
    public static void onToggleAllClick(UploadFragment fragment, View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            FragmentUploadRecordBinding binding = fragment.getBinding();
            if (binding != null) {
                TextView textView = binding.allControlText;
                if (textView != null) {
                    textView.setText(FunSDK.TS("TR_CLOUD_Continue"));
                }
            }
            fragment.pauseAllUploads();
            return;
        }
        FragmentUploadRecordBinding binding2 = fragment.getBinding();
        if (binding2 != null) {
            TextView textView2 = binding2.allControlText;
            if (textView2 != null) {
                textView2.setText(FunSDK.TS("TR_CLOUD_Cloud_Disk_All_Stop"));
            }
        }
        fragment.resumeAllUploads();
    }

    /**
     * Backing list for the adapter and the index space used by onProgress, onError and
     * onItemChildClick, so their positions line up with adapter rows.
     */
    public final ArrayList<LocalUploadRecord> records = new ArrayList<>();
    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> adapter = new UploadRecordAdapter(records);
    /**
     * Only dismisses the loading dialog shown by delayRefresh; it does not reload records.
     */
    public final Runnable refreshRunnable = () -> clearImageCache(this);
    public final UploadListener uploadListener = new UploadListener() {

        @Override
        public void onProgress(ConcurrentHashMap<String, Integer> progressMap) {
            int i = 0;
            for (Object t : getRecords()) {
                int i1 = i + 1;
                LocalUploadRecord data = (LocalUploadRecord) t;
                Integer progress = progressMap.get(data.getPath());
                if (progress != null) {
                    data.setProgress(progress);
                    data.setState(UploadState.STATE_UPLOAD.getCode());
                    getAdapter().notifyItemChanged(i);
                }
                i = i1;
            }
        }

        @Override
        public void onRecordRemoved(LocalUploadRecord localUploadRecord) {
            getAdapter().remove(localUploadRecord);
            FragmentUploadRecordBinding binding = getBinding();
            if (binding == null) return;
            if (binding.allControlText == null) return;
            DimenUtils.setVisible(binding.allControlText, getRecords().size() != 0);
        }

        @Override
        public void onError(LocalUploadRecord localUploadRecord) {
            // Matches by equals. Every matching record is marked as errored, but only the last
            // matching index is redrawn, and nothing is redrawn when no record matches.
            Integer position = null;
            int i = 0;
            for (LocalUploadRecord t : getRecords()) {
                int i1 = i + 1;
                LocalUploadRecord data = t;
                if (Intrinsics.areEqual(data, localUploadRecord)){
                    position = i;
                    data.setState(UploadState.STATE_ERROR.getCode());
                }
                i = i1;
            }
            if (position != null) {
                getAdapter().notifyItemChanged(position);
            }
        }
    };

    public static void clearImageCache(UploadFragment fragment) {
        LoadingDialog.getInstance(fragment.getActivity()).dismiss();
    }

    public final void initRecyclerView() {
        FragmentUploadRecordBinding binding = getBinding();
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }
        FragmentUploadRecordBinding binding2 = getBinding();
        if (binding2 != null) {
            RecyclerView recyclerView2 = binding2.recyclerView;
            if (recyclerView2 != null) {
                recyclerView2.setAdapter(adapter);
            }
        }
        adapter.addChildClickViewIds(R.id.ivUploadSwitch, R.id.ivCancelTask);
        adapter.setOnItemChildClickListener((baseAdapter, view, i) ->
                onItemChildClick(this, baseAdapter, view, i)
        );
        FragmentUploadRecordBinding binding3 = getBinding();
        RecyclerView.ItemAnimator itemAnimator = null;
        if (binding3 != null) {
            RecyclerView recyclerView3 = binding3.recyclerView;
            if (recyclerView3 != null) {
                itemAnimator = recyclerView3.getItemAnimator();
            }
        }
        if (itemAnimator == null) {
            return;
        }
        // Turning off change animations stops rows from cross-fading on every notifyItemChanged
        // fired by progress updates.
        if (itemAnimator instanceof SimpleItemAnimator) {
            FragmentUploadRecordBinding binding4 = getBinding();
            SimpleItemAnimator simpleItemAnimator = null;
            if (binding4 != null) {
                RecyclerView recyclerView4 = binding4.recyclerView;
                if (recyclerView4 != null) {
                    simpleItemAnimator = (SimpleItemAnimator) recyclerView4.getItemAnimator();
                }
            }
            if (simpleItemAnimator == null) return;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
    }

    /**
     * The switch's selected state means paused, matching how the adapter sets it. Selecting calls
     * startUpload, which stops the task through UploadManager.stopUpload, and marks the row
     * stopped; deselecting resumes it and marks it uploading. Only the switch is guarded by
     * AppUtils.isFastClick; cancel always opens the confirmation dialog.
     */
    public static void onItemChildClick(UploadFragment fragment, BaseQuickAdapter adapter, View view, int position) {
        LocalUploadRecord item = fragment.records.get(position);
        LocalUploadRecord record = (LocalUploadRecord) item;
        int id = view.getId();
        if (id == R.id.ivCancelTask) {
            fragment.confirmCancelRecord(record);
        } else if (id == R.id.ivUploadSwitch) {
            if (AppUtils.isFastClick()) return;
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                fragment.startUpload(record);
                record.setState(UploadState.STATE_STOP.getCode());
                adapter.notifyItemChanged(position);
            } else {
                fragment.delayRefresh(1000L);
                UploadManager uploadManager = UploadManager.INSTANCE;
                uploadManager.resumeUpload(record);
                record.setState(UploadState.STATE_UPLOAD.getCode());
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * When bit 1 of flags is set, the delay argument is ignored and 2000 ms is used. So
     * pauseAllUploads, which passes flags 1 and delay 0, keeps the dialog up for 2 s.
     */
    public static void delayRefresh$default(UploadFragment uploadFragment, long j, int flags, Object marker) {
        if ((flags & 1) != 0) {
            j = 2000;
        }
        uploadFragment.delayRefresh(j);
    }

    /**
     * Cancels the task in UploadManager, removes its row, then hides the bulk toggle if records is
     * left empty.
     */
    public static void deleteRecord(LocalUploadRecord item, UploadFragment fragment, View view1) {
        UploadManager.INSTANCE.cancelUpload(item);
        fragment.adapter.remove(item);
        FragmentUploadRecordBinding binding = fragment.getBinding();
        if (binding == null) return;
        if (binding.allControlText == null) return;
        DimenUtils.setVisible(binding.allControlText, fragment.records.size() != 0);
    }

    /**
     * Stops the record's task through UploadManager.stopUpload and shows the loading dialog for
     * 1000 ms; onItemChildClick calls it when a row is switched to paused.
     */
    public final void startUpload(LocalUploadRecord record) {
        UploadManager uploadManager = UploadManager.INSTANCE;
        uploadManager.stopUpload(record);
        delayRefresh(1000L);
    }

    public final void refreshRecords() {
        if (getViewModel() != null) {
            getViewModel().loadLocalRecords();
        }
    }

    /**
     * Shows the loading dialog and schedules refreshRunnable to dismiss it after delay
     * milliseconds; earlier scheduled dismissals are not cancelled.
     */
    public final void delayRefresh(long delay) {
        LoadingDialog dialog = LoadingDialog.getInstance(getActivity());
        dialog.show();
        uiHandler.postDelayed(refreshRunnable, delay);
    }

    /**
     * Every record is set to stopped right away, without waiting on UploadManager, and the whole
     * list is redrawn.
     */
    public final void pauseAllUploads() {
        delayRefresh$default(this, 0, 1, null);
        UploadManager.INSTANCE.stopAllTasks();
        for (LocalUploadRecord record : records) {
            record.setState(UploadState.STATE_STOP.getCode());
        }
        adapter.notifyDataSetChanged();
    }

    public final void resumeAllUploads() {
        delayRefresh(1000);
        // Row states switch to uploading only inside the callback passed to resumeAllTasksAsync,
        // whereas pauseAllUploads updates them immediately.
        UploadManager.INSTANCE.resumeAllTasksAsync(() -> {
            for (LocalUploadRecord record : getRecords()) {
                record.setState(UploadState.STATE_UPLOAD.getCode());
            }
            getAdapter().notifyDataSetChanged();
            return Unit.INSTANCE;
        });


    }

    public final void confirmCancelRecord(LocalUploadRecord record) {
        final UploadFragment self = this;

        // The passed click listener runs deleteRecord for this record; the other listener argument
        // is null.
        com.sydevia.dialog.CommonDialogs.showTitledDialog(getContext(),
                FunSDK.TS("Delete"),
                FunSDK.TS("TR_CLOUD_Cloud_Disk_Cancel_Task"),
                FunSDK.TS("cancel"),
                FunSDK.TS("ok"),
                null, view -> {
                    deleteRecord(record, self, view);
                }, false);
    }

    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public final ArrayList<LocalUploadRecord> getRecords() {
        return records;
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps UploadManager from calling into this fragment after destroy, and
        // clearing the handler drops any pending dialog dismissal.
        UploadManager.INSTANCE.removeUploadListener(uploadListener);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
