/*
 * Base list fragment that builds its view through the subclass's createContentView. It then styles
 * the status bar and passes the layout root to BaseActivity.translateViews. findLayoutRoot
 * supplies that root, falling back to the top ViewGroup above the focused view when no layoutRoot
 * id exists.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.beizi.fusion.R;

import app.util.StatusBarHelper;

public abstract class BaseListFragment extends ListFragment {
    /**
     * Set in onCreateView from createContentView; setupStatusBar casts it to ViewGroup.
     */
    public View rootView;

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The subclass view must exist before the status bar setup and the translation below,
        // since both work on rootView.
        rootView = createContentView(inflater, container, savedInstanceState);
        setupStatusBar();
        BaseActivity.translateViews(findLayoutRoot(rootView));
        return rootView;
    }

    /**
     * 查找 id 为 layoutRoot 的根布局,找不到时取当前焦点视图的最顶层父布局
     */
    public ViewGroup findLayoutRoot(View contentView) {
        ViewGroup viewGroup = contentView.findViewById(com.jftech.jficsee.R.id.layoutRoot);
        if (null != viewGroup) {
            return viewGroup;
        }

        // Fallback when the content view has no layoutRoot; with no focused view the null
        // viewGroup is returned.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                ViewParent grandParent = view.getParent().getParent();

                // Climbs while the parent is a ViewGroup, e.g. focus -> LinearLayout ->
                // FrameLayout -> ViewRootImpl stops at the FrameLayout.
                while (grandParent instanceof ViewGroup) {
                    parent = (ViewGroup) grandParent;
                    grandParent = grandParent.getParent();
                }
                return parent;
            }

            // A focused view without a parent is cast to ViewGroup itself.
            return (ViewGroup) view;
        } else {
            return viewGroup;
        }
    }

    private void setupStatusBar() {
        try {
            // On API 23 and above the status bar gets dark icons and is made transparent; older
            // versions get a solid black bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setDarkStatusBar(getActivity(), true);
                StatusBarHelper.makeStatusBarTransparent(getActivity());
            } else {
                StatusBarHelper.setStatusBarColor(getActivity(), R.color.black);
            }

            // Any exception, such as a ClassCastException when rootView is not a ViewGroup, is
            // caught and printed so view creation goes on.
            StatusBarHelper.fitStatusBarView((ViewGroup) rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
