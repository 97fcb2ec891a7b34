/*
 * Base fragment that owns a presenter and forwards its own lifecycle events to it, and also sets
 * up the status bar and a loading indicator. The presenter is created during construction and
 * checked again in onAttach. When createPresenter returns null, a DevicePresenter is used, and
 * every lifecycle callback dereferences it with !!. Subclasses must set rootView before
 * onCreateView runs, because it is cast to ViewGroup and returned. Loading uses the host
 * BaseActivity's wait dialog when the host is one, and otherwise this fragment's own
 * LoadingDialog.
 */
package com.xm.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import demo.xm.com.libxmfunsdk.R
import loading.LoadingDialog
import common.ScreenUtils
import display.StatusBarUtils
import app.gifloading.GifLoadingView
import base.BaseActivity
import com.xm.activity.base.BasePresenter
import pl.droidsonroids.gif.GifImageView
import sdk.KtConfig

abstract class XMBaseFragment<T : BasePresenter<*>> : Fragment() {

    /**
     * The setter is private, so only initPresenter assigns it.
     */
    var presenter: T? = null
        private set
    var rootView: View? = null
    private var loadingDialog: LoadingDialog? = null
    private var screenWidth = 0
    private var screenHeight = 0

    init {
        // Runs in the base constructor, before subclass property initializers, so createPresenter
        // must not depend on subclass fields.
        initPresenter()
    }


    abstract fun createPresenter(): T?

    fun startDeviceActivity(cls: Class<*>) {
        val intent = Intent(context, cls)
        // devId is passed only when a presenter exists.
        if (presenter != null) {
            intent.putExtra("devId", presenter!!.devId)
        }
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // initPresenter acts only while presenter is still null.
        initPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = ScreenUtils.getScreenWidth(activity)
        screenHeight = ScreenUtils.getScreenHeight(activity)
        // Lifecycle mapping: create sends CREATE, resume START, pause and stop STOP, destroy
        // DESTROY.
        presenter!!.onLifecycle(BasePresenter.Lifecycle.CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (KtConfig.instance.isStatusBarEnabled) {
            setStatusBar()
        }
        ScreenUtils.initViews(
            rootView as ViewGroup
        )
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onLifecycle(BasePresenter.Lifecycle.DESTROY)
    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both send STOP, so the presenter may get STOP twice in a row.
        presenter!!.onLifecycle(BasePresenter.Lifecycle.STOP)
    }

    override fun onResume() {
        super.onResume()
        presenter!!.onLifecycle(BasePresenter.Lifecycle.START)
    }

    override fun onStop() {
        super.onStop()
        presenter!!.onLifecycle(BasePresenter.Lifecycle.STOP)
        // Stopping also closes any loading indicator this fragment opened.
        hideLoading()
    }

    fun hideLoading() {
        // Uses the same branch test as showLoading, so the host dialog or the fragment's own
        // dialog is closed to match the one that was opened.
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).hideWaitDialog()
        } else if (loadingDialog != null) {
            loadingDialog!!.close()
        }
    }

    /**
     * 每个界面特有的presenter,未提供时使用DevicePresenter
     */
    fun initPresenter() {
        if (presenter == null) {
            presenter = (createPresenter() ?: DevicePresenter()) as T?
        }
    }

    fun setStatusBar() {
        try {
            // On API 23 and higher the status bar gets dark icons and becomes translucent. Older
            // versions get a solid black color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setDarkMode(activity, true)
                StatusBarUtils.setTranslucent(activity)
            } else {
                StatusBarUtils.setColor(activity, R.color.black)
            }
            // Also needs rootView to be set, or the cast fails and the catch below prints the
            // error.
            StatusBarUtils.setFitsSystemWindows(
                rootView as ViewGroup
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showLoading() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).showWaitDialog()
        } else {
            try {
                val imageView = GifImageView(context)
                val gifLoadingView = GifLoadingView()
                gifLoadingView.attachView(imageView)
                // Kept in loadingDialog so hideLoading can close it later.
                loadingDialog = LoadingDialog.getInstance(context)
                loadingDialog!!.setTextColor(this.resources.getColor(R.color.default_normal_text_color))
                loadingDialog!!.setCancelable(true)
                loadingDialog!!.showMessage(getActivity()!!.getString(R.string.libfunsdk_waiting))
            } catch (error: NoClassDefFoundError) {
                error.printStackTrace()
            }
        }
    }

}
