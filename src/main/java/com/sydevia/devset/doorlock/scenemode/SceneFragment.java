/*
 * Shows the settings page for one scene, whose type (0 or 1, from the arguments) picks the title,
 * with rows for valid and invalid time. The left title button goes through the host activity's
 * onBackPressed, so the unsaved-changes check in interceptBack runs the same way as for the system
 * back key. The right title icon calls onSaveRequested. SceneActivity creates this fragment
 * through newInstance and calls interceptBack on back presses.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

public class SceneFragment extends BaseFragment implements View.OnClickListener {
    public ListSelectItem validTimeItem;
    public ListSelectItem invalidTimeItem;
    /**
     * 0 for the pass scene and 1 for the no-disturb scene, as SceneActivity creates them.
     */
    public int type;
    public View rootView7;

    /**
     * Controls whether interceptBack asks for confirmation before leaving.
     */
    public boolean hasUnsavedChanges = false;
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            item.performClick();
        }
    };

    /**
     * This is the only way shown to create the fragment. onCreate reads "type" from the arguments
     * and needs them to be present.
     */
    public static SceneFragment newInstance(int type) {
        SceneFragment fragment = new SceneFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        type = arguments.getInt("type");
        // Reset on every onCreate, including re-creation after a state restore, so a rebuilt
        // fragment starts with no unsaved changes.
        hasUnsavedChanges = false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView7 = inflater.inflate(R.layout.doorlock_scene_fra, container, false);
        initViews(rootView7);
        return rootView7;
    }

    public final void initViews(View rootView) {
        XTitleBar titleBar = (XTitleBar) rootView.findViewById(R.id.dev_set_title);
        // Any type other than 0 or 1 keeps the layout's default title.
        switch (type) {
            case 1:
                titleBar.setTitleText(FunSDK.TS("Scene_Ignore_Mode"));
                break;
            case 0:
                titleBar.setTitleText(FunSDK.TS("Channel_Mode"));
                break;
            default:
                break;
        }
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Going through the activity rather than popping the back stack here lets
                // SceneActivity.onBackPressed ask interceptBack first.
                activity.onBackPressed();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                onSaveRequested();
            }
        });
        validTimeItem = (ListSelectItem) rootView.findViewById(R.id.valid_time);
        invalidTimeItem = (ListSelectItem) rootView.findViewById(R.id.invalid_time);
        validTimeItem.setOnClickListener(this);
        invalidTimeItem.setOnClickListener(this);

        validTimeItem.setOnRightClick(rightClickListener);
        invalidTimeItem.setOnRightClick(rightClickListener);

    }

    /**
     * Asks for confirmation when there are unsaved changes.
     *
     * @return true if the back press was consumed
     */
    public boolean interceptBack() {
        if (hasUnsavedChanges) {
            // The confirm listener pops the back stack at once, which removes this fragment. The
            // other listener is null, so that choice leaves the fragment in place.
            CommonDialogs.showConfirmDismissDialog(activity, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                }
            }, null);
            // Returning true stops SceneActivity from calling super.onBackPressed, so the fragment
            // stays until the dialog is confirmed.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valid_time:
                break;
            case R.id.invalid_time:
                break;
            default:
                break;
        }
    }

    public final void onSaveRequested() {

    }
}
