/*
 * Abstract fragment that builds its view from a ViewBinding inflater function and gets a ViewModel
 * of the given class. createContentView inflates the binding, fetches the ViewModel, and only then
 * calls initViews, so subclasses can use both in initViews.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.mobile.base.BasePermissionFragment;

import base.ui.BaseViewModel;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

/**
 * describe:基于ViewBinding创建的MVVM Fragment
 */
public abstract class BaseVMFragment<VB extends ViewBinding, VM extends BaseViewModel>
    extends BasePermissionFragment {
  //使用getBinding,getViewModel获取vb，viewModel
  public VB binding;
  public VM viewModel;
  public final Class<VM> modelClass;
  /**
   * Called as (inflater, container, false): the root is not attached to the container, because the
   * fragment machinery attaches the returned root.
   */
  public final Function3<LayoutInflater, ViewGroup, Boolean, VB> inflaterBlock;

  public BaseVMFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflaterBlock,
                        Class<VM> modelClass) {
    super();
    Intrinsics.checkNotNullParameter(inflaterBlock, "inflaterBlock");
    Intrinsics.checkNotNullParameter(modelClass, "modelClass");
    this.inflaterBlock = (Function3<LayoutInflater, ViewGroup, Boolean, VB>) inflaterBlock;
    this.modelClass = modelClass;
  }

  public final VB getBinding() {
    return binding;
  }

  public final VM getViewModel() {
    return viewModel;
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    binding = inflaterBlock.invoke(inflater, container, false);
    // Scoped to this fragment, so the provider returns the same ViewModel instance for as long as
    // the fragment's ViewModel store lives.
    viewModel = new ViewModelProvider(this).get(modelClass);
    // initViews runs before the root is returned, so views can be set up before the fragment
    // attaches them.
    initViews();
    Intrinsics.checkNotNull(binding);
    View root = binding.getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding!!.root");
    return root;
  }

  public abstract void initViews();
}
