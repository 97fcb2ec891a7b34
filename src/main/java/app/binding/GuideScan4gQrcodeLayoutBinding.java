/*
 * Binds the guide_scan_4g_qrcode_layout view tree: a ConstraintLayout holding two Buttons, an
 * ImageView, a nested ConstraintLayout, a LinearLayout and four TextViews. The one-argument
 * inflate forwards to the three-argument form with no parent; that form inflates detached,
 * attaches if asked, and hands the root to bind. bind fetches the children by id in declaration
 * order and stops at the first absent one, so the exception message names the earliest missing id
 * in that order. The root is also exposed a second time, as rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jftech.jficsee.R;

public final class GuideScan4gQrcodeLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final ConstraintLayout clDevInfo;

    @NonNull
    public final ImageView ivQrcode;

    /**
     * Holds the same ConstraintLayout as rootView; bind fills it by casting the root rather than
     * by looking up an id.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView tvAboutTitle;

    @NonNull
    public final TextView tvTextDevId;

    @NonNull
    public final TextView tvTextName;

    @NonNull
    public final TextView tvTextNameTitle;

    public GuideScan4gQrcodeLayoutBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull Button btnCancel, @NonNull Button btnConfirm,
                                          @NonNull ConstraintLayout clDevInfo, @NonNull ImageView ivQrcode,
                                          @NonNull ConstraintLayout rootLayout,
                                          @NonNull LinearLayout titleLayout, @NonNull TextView tvAboutTitle,
                                          @NonNull TextView tvTextDevId, @NonNull TextView tvTextName,
                                          @NonNull TextView tvTextNameTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.clDevInfo = clDevInfo;
        this.ivQrcode = ivQrcode;
        this.rootLayout = rootLayout;
        this.titleLayout = titleLayout;
        this.tvAboutTitle = tvAboutTitle;
        this.tvTextDevId = tvTextDevId;
        this.tvTextName = tvTextName;
        this.tvTextNameTitle = tvTextNameTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater has no container to generate layout params from, so the
     * root's layout_ attributes are not applied. The view is returned unattached for the caller to
     * place.
     */
    @NonNull
    public static GuideScan4gQrcodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuideScan4gQrcodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attach false lets LayoutInflater build the root's layout
        // params from the parent without adding it yet. Adding happens only afterwards, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.guide_scan_4g_qrcode_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup writes its id into the shared local before searching, so after a break id
     * reflects the failing child. For example, if btnCancel and btnConfirm exist but cl_devInfo
     * does not, the message names cl_devInfo and the later ids are never checked.
     */
    @NonNull
    public static GuideScan4gQrcodeLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.cl_devInfo;
            ConstraintLayout clDevInfo = ViewBindings.findChildViewById(rootView, id);
            if (clDevInfo == null) {
                break missingId;
            }

            id = R.id.iv_qrcode;
            ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrcode == null) {
                break missingId;
            }

            // Sits between lookups but cannot break out. A root of the wrong type throws
            // ClassCastException here instead, after the first four children have already been
            // found.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.ll_title;
            LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tv_about_title;
            TextView tvAboutTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAboutTitle == null) {
                break missingId;
            }

            id = R.id.tv_text_devId;
            TextView tvTextDevId = ViewBindings.findChildViewById(rootView, id);
            if (tvTextDevId == null) {
                break missingId;
            }

            id = R.id.tv_text_name;
            TextView tvTextName = ViewBindings.findChildViewById(rootView, id);
            if (tvTextName == null) {
                break missingId;
            }

            id = R.id.tv_text_name_title;
            TextView tvTextNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTextNameTitle == null) {
                break missingId;
            }

            // The root is cast a second time here, so rootView and rootLayout refer to one object.
            return new GuideScan4gQrcodeLayoutBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
                    clDevInfo, ivQrcode, rootLayout, titleLayout, tvAboutTitle, tvTextDevId, tvTextName,
                    tvTextNameTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
