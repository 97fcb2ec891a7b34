/*
 * Binds each LocalUploadRecord to an item_upload_record row: a thumbnail and name from its file
 * path, a size line, a percentage or paused label, and a progress bar. The upload switch is
 * selected for every state other than uploading, which is the meaning UploadFragment relies on
 * when the switch is tapped.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.data.LocalUploadRecord;

import app.common.UploadState;

import common.AppUtils;

import java.io.File;
import java.util.ArrayList;

import app.util.DimenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class UploadRecordAdapter extends BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> {

    public UploadRecordAdapter(ArrayList<LocalUploadRecord> arrayList) {
        super(R.layout.item_upload_record, arrayList);
    }

    @Override
    public void convert(BaseViewHolder viewHolder, LocalUploadRecord item) {
        TextView textView = (TextView) viewHolder.getView(R.id.tvTitle);
        TextView textView2 = (TextView) viewHolder.getView(R.id.tvSizeProgress);
        TextView textView3 = (TextView) viewHolder.getView(R.id.tvProgress);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.ivUploadSwitch);
        ProgressBar progressBar = (ProgressBar) viewHolder.getView(R.id.progress);
        ImageView imageView2 = (ImageView) viewHolder.getView(R.id.ivImage);
        File file = new File(item.getPath());
        DimenUtils.loadImage(imageView2, item.getPath(), 0, false, null, 14, null);
        textView.setText(file.getName());
        // The uploaded size is estimated from the percentage: a 2,000,000-byte file at 25 percent
        // shows 500,000 bytes before formatting. A missing file has length 0.
        if (item.getProgress() == 0) {
            textView2.setText("0kb / " + AppUtils.formatFileSize(file.length()));
        } else {
            textView2.setText(AppUtils.formatFileSize((file.length() * ((long) item.getProgress())) / 100) + " / " + AppUtils.formatFileSize(file.length()));
        }
        // Error and stopped states both fall into the paused branch below.
        if (item.getState() == UploadState.STATE_UPLOAD.getCode()) {
            textView3.setText(item.getProgress() + "%");
            imageView.setSelected(false);
        } else {
            textView3.setText(FunSDK.TS("TR_CLOUD_Paused"));
            imageView.setSelected(true);
        }
        progressBar.setProgress(item.getProgress());
    }
}
