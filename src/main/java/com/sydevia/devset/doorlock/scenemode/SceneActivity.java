/*
 * Shows the scene mode choices (none, pass, no disturb). The pass and no-disturb rows open a
 * SceneFragment of type 0 or 1 in fragment_content with slide animations and a back-stack entry.
 * The fragments are cached in fields and reused, and their tags let them be found again after
 * state restore. A back press is first offered to the visible fragment's interceptBack, so unsaved
 * changes can be confirmed before leaving.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jftech.jficsee.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import qf.ScenePresenter;
import qf.ScenePresenterImpl;

import base.BasePresenterActivity;

public class SceneActivity extends BasePresenterActivity<ScenePresenter> {

    public ListSelectItem noneItem;
    public ListSelectItem passItem;
    public ListSelectItem noDisturbItem;
    /**
     * Kept so repeated taps reuse the same fragment, and rebound by tag in onRestoreInstanceState.
     */
    public SceneFragment passFragment;
    public SceneFragment noDisturbFragment;

    @Override
    public ScenePresenter createPresenter() {
        return new ScenePresenterImpl();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_scene_act);
        initViews();
    }

    @Override
    public void loadData(boolean onlyRefreshChn) {

    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        noneItem = (ListSelectItem) findViewById(R.id.scene_none);
        passItem = (ListSelectItem) findViewById(R.id.scene_pass);
        noDisturbItem = (ListSelectItem) findViewById(R.id.scene_no_disturb);

        // The activity is each row's click listener, and onChannelChanged branches on the same
        // three row ids.
        noneItem.setOnClickListener(this);
        passItem.setOnClickListener(this);
        noDisturbItem.setOnClickListener(this);

        // rightClickListener is a field initializer, so it is already set when initViews runs from
        // initLayout.
        noneItem.setOnRightClick(rightClickListener);
        passItem.setOnRightClick(rightClickListener);
        noDisturbItem.setOnRightClick(rightClickListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // These tags must match the ones passed to replace in onChannelChanged, including the
            // leading space in " pass", or the cached fields stay null.
            passFragment = (SceneFragment)fragmentManager.findFragmentByTag(" pass");
            noDisturbFragment = (SceneFragment)fragmentManager.findFragmentByTag("no_disturb");
        }

        // Drop any restored scene fragment so the list is shown again
        if (fragmentManager.findFragmentById(R.id.fragment_content) != null) {
            // Removal goes through a normal commit, so it takes effect asynchronously after this
            // method returns.
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.fragment_content)).commit();
        }
    }

    @Override
    public void onChannelChanged(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
       // The four animations cover enter, exit, pop enter and pop exit. The back-stack entry makes
       // a back press return from the fragment to the list.
       transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out,
               R.anim.quick_right_in, R.anim.quick_right_out).addToBackStack(null);
        switch (id) {
            // The none row replaces no fragment.
            case R.id.scene_none:
                break;
            case R.id.scene_pass:
                if (passFragment == null) {
                    // Type 0 makes the fragment show the Channel_Mode title.
                    passFragment = SceneFragment.newInstance(0);
                }
                transaction.replace(R.id.fragment_content, passFragment, " pass").commit();
            break;
            case R.id.scene_no_disturb:
                if (noDisturbFragment == null) {
                    // Type 1 makes the fragment show the Scene_Ignore_Mode title.
                    noDisturbFragment = SceneFragment.newInstance(1);
                }
                transaction.replace(R.id.fragment_content, noDisturbFragment, "no_disturb").commit();
                break;
            default:
                transaction.commit();
                break;
        }
    }

    @Override
    public void onStateChanged(boolean result) {
        super.onStateChanged(result);
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            // Forwards a tap on the row's right icon to the row itself, so it reaches the same
            // click handling as tapping the row.
            item.performClick();
        }
    };


    @Override
    public void onBackPressed() {
        SceneFragment fragment = (SceneFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The fragment is consulted only when it is added and visible. Otherwise the back press
        // takes its default path.
        if (fragment != null && !fragment.isHidden() && fragment.isAdded()) {
            // A true result means the fragment is showing its confirm dialog, so the back press is
            // consumed here and the dialog handles leaving.
            if (!fragment.interceptBack()) {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }
}
