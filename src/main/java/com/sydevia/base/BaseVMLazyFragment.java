/*
 * Defers initLazy until the view exists and the page is visible to the user, whichever happens
 * first. onViewCreated and setUserVisibleHint each set their own flag and check the other one.
 * needsLazyLoad is cleared after the first run, so initLazy runs at most once per instance.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import base.ui.BaseViewModel;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

/**
 * describe:准备懒加载的MVVM基类
 */
public abstract class BaseVMLazyFragment<VB extends ViewBinding, VM extends BaseViewModel>
    extends BaseVMFragment<VB, VM> {
  /**
   * viewCreated and userVisible start false and needsLazyLoad starts true; none of them is reset
   * later, so a recreated view does not trigger initLazy again.
   */
  public boolean viewCreated, userVisible, needsLazyLoad = true;

  public BaseVMLazyFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflaterBlock,
                            Class<VM> modelClass) {
    super(inflaterBlock, modelClass);
    Intrinsics.checkNotNullParameter(inflaterBlock, "inflaterBlock");
    Intrinsics.checkNotNullParameter(modelClass, "modelClass");
  }

  /**
   * Left empty so subclasses only have to implement initLazy.
   */
  @Override
  public void initViews() {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    viewCreated = true;
    if (userVisible && needsLazyLoad) {
      initLazy();
      needsLazyLoad = false;//不需要懒加载
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    userVisible = isVisibleToUser;//用户可视
    // For example, a hint of true that arrives before the view does nothing; onViewCreated later
    // sees userVisible and runs initLazy.
    if (userVisible && viewCreated && needsLazyLoad) {
      initLazy();
      needsLazyLoad = false;//不需要懒加载
    }
  }

  public abstract void initLazy();
}
