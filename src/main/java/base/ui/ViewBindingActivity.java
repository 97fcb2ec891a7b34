/*
 * Base screen that builds its layout through a view-binding inflater supplied to the constructor
 * and obtains its ViewModel from a ViewModelProvider. onSetup fixes the order: create the model,
 * inflate the binding and set its root as content, run BaseActivity.translateViews over it, call
 * the subclass's initViews, then optionally pad the root for the status bar. The permission
 * callbacks are empty defaults, and OnFunSDKResult returns 0.
 */
package base.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.base.PermissionActivity;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import permission.PermissionResult;

import common.ScreenUtils;

public abstract class ViewBindingActivity<VB extends ViewBinding, VM extends BaseViewModel> extends PermissionActivity {
    public final Lazy bindingHolder;
    public final Function1<LayoutInflater, VB> inflaterBlock;
    public final Class<VM> modelClass;
    /**
     * Null until onSetup runs, so getViewModel returns null before then.
     */
    public VM viewModel;

    public ViewBindingActivity(Function1<? super LayoutInflater, ? extends VB> inflaterBlock, Class<VM> modelClass) {
        this.inflaterBlock = (Function1<LayoutInflater, VB>) inflaterBlock;
        this.modelClass = modelClass;
        // The binding is inflated on first access
        this.bindingHolder = LazyKt.lazy(new Function0<VB>() {
            @Override
            public final VB invoke() {
                return ViewBindingActivity.this.getInflaterBlock().invoke(ViewBindingActivity.this.getLayoutInflater());
            }
        });
    }

    public void applyStatusBarPadding() {
        // Waits for a layout pass, sets the root's top padding to the status bar height, then
        // removes the listener so this runs once; the other three sides are set to zero.
        getBinding().getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = ScreenUtils.getStatusBarHeight(MyApplication.getInstance());
                ViewBindingActivity.this.getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);
                ViewBindingActivity.this.getBinding().getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public final VB getBinding() {
        return (VB) this.bindingHolder.getValue();
    }

    public final Function1<LayoutInflater, VB> getInflaterBlock() {
        return this.inflaterBlock;
    }

    public final VM getViewModel() {
        return this.viewModel;
    }

    public abstract void initViews();

    /**
     * Subclasses return true to have onSetup add the status-bar padding.
     */
    public boolean isPaddingEnabled() {
        return false;
    }

    @Override
    public void onSetup(Bundle bundle) {
        // Created before the binding is first used, so initViews can rely on both.
        this.viewModel = new ViewModelProvider(this).get(this.modelClass);
        // This first getBinding call is what inflates the layout.
        setContentView(getBinding().getRoot());
        if (getBinding().getRoot() instanceof ViewGroup) {
            BaseActivity.translateViews((ViewGroup) getBinding().getRoot());
        }
        initViews();
        if (isPaddingEnabled()) {
            applyStatusBarPadding();
        }
    }

    @Override
    public void onChannelChanged(int currentChannel) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult permissionResult) {
    }
}
