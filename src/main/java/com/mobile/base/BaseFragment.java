/*
 * Base fragment that inflates a subclass's content view, styles the status bar, translates its
 * views and logs page entry and exit events. onAttach caches the activity and screen size.
 * onCreateView gets the root from createContentView and styles the status bar unless the container
 * is a MyViewPager or styling is turned off. It then translates the views under findLayoutRoot and
 * makes the root consume touches. Helper checks report whether the lifecycle has ended or the
 * activity is gone.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.event.EventLogBuilder;
import app.event.EventType;

import com.beizi.fusion.R;
import com.sydevia.widget.MyViewPager;

import app.util.StatusBarHelper;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
    public Activity activity;
    public View rootView;
    public int screenWidth;
    public int screenHeight;
    /**
     * Read only in setStatusBar, so setStatusBarEnabled has to be called before onCreateView for
     * it to matter.
     */
    public boolean statusBarEnabled = true;

    private void setStatusBar() {
        if (!statusBarEnabled) {
            return;
        }
        try {
            // Same styling as the dialog base class, but applied to the host activity's window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setDarkStatusBar(this.getActivity(), true);
                StatusBarHelper.makeStatusBarTransparent(this.getActivity());
            } else {
                StatusBarHelper.setStatusBarColor(this.getActivity(), R.color.black);
            }
            StatusBarHelper.fitStatusBarView((ViewGroup) rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size of the default display at attach time; this class never refreshes it
        // afterwards.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        // Pages placed directly in a MyViewPager container leave the activity's status bar
        // unchanged.
        if (!(container instanceof MyViewPager)) {
            setStatusBar();
        }
        BaseActivity.translateViews(findLayoutRoot(rootView));
        // The listener is this fragment, whose onTouch consumes every event.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the "into" event in onViewCreated. Both use the runtime class's simple name,
        // so each subclass logs under its own name.
        new EventLogBuilder(EventType.PAGE)
                .addParam("pageName", this.getClass().getSimpleName())
                .addParam("action", "exit")
                .send();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new EventLogBuilder(EventType.PAGE)
                .addParam("pageName", this.getClass().getSimpleName())
                .addParam("action", "into")
                .send();
    }

    public ViewGroup findLayoutRoot(View rootLayout) {
        // Prefers a view with id layoutRoot inside the root. Otherwise it falls back to the
        // activity's focused view and returns null when nothing has focus.
        ViewGroup innerEdit = rootLayout.findViewById(com.jftech.jficsee.R.id.layoutRoot);
        if (innerEdit != null) {
            return innerEdit;
        }
        View curEditing = activity.getCurrentFocus();
        ViewGroup curEditingParent = null;
        if (curEditing == null) {
            return null;
        }
        ViewParent parent = curEditing.getParent();
        if (parent == null) {
            // A focused view with no parent is itself cast to ViewGroup and returned.
            return (ViewGroup) curEditing;
        }
        curEditingParent = (ViewGroup) parent;
        // Walk up to the outermost ViewGroup above the focused view
        while ((parent = parent.getParent()) != null) {
            // Parents that are not ViewGroups, such as the view hierarchy's root, are skipped, so
            // the result is the highest ViewGroup above the focused view.
            if (parent instanceof ViewGroup) {
                curEditingParent = (ViewGroup) parent;
            }
        }
        return curEditingParent;
    }

    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses override this to supply the root view; the base returns null.
        return null;
    }


    public boolean isLifecycleDestroyed() {
        // True once the lifecycle reaches DESTROYED, or whenever the fragment has no activity, for
        // example before onAttach.
        return Lifecycle.State.DESTROYED == getLifecycle().getCurrentState() || getActivity() == null;
    }

    public boolean isDestroyedOrDetached() {
        // Activity.isDestroyed exists only from JELLY_BEAN_MR1, so older versions rely on
        // isDetached alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null && getActivity().isDestroyed()) {
            return true;
        }
        if (isDetached()) {
            return true;
        }
        return false;
    }

    public void setStatusBarEnabled(boolean enabled) {
        statusBarEnabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks every touch that reaches the root view as handled, so it goes no
        // further up to its parent views.
        return true;
    }
}
