/*
 * Adjusts the title bar of the H5 web page fragment for cloud storage pages and gives page
 * JavaScript a way to open upload records. Each time the base class reports a title bean, the
 * overlay, close icon and VR view switch between a home-page set and a default set. While the
 * cloud service is expired, an alarm button appears, and tapping it calls cloudExpired in the
 * page's JavaScript SDK. initTitleBar starts from the home-page set. On restart, the page reloads
 * when btnCapture is tagged with this class's simple name.
 */
package com.sydevia.activity.cloud_store.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.jftech.jficsee.R
import com.lib.sdk.entity.H5TitleBean
import com.sydevia.activity.cloud_store.UploadRecordActivity
import com.sydevia.base.BaseH5Fragment
import app.util.DimenUtils

class H5CloudStoreFragment : BaseH5Fragment() {
    override fun onTitleBarUpdated(bean: H5TitleBean?) {
        super.onTitleBarUpdated(bean)
        // A null bean takes the default branch and also hides the alarm button.
        if (bean != null && bean.isCloudHomePage) {
            setMsgIcon()


        } else {
            // Non-home pages set the right margin back to 0, undoing the 10 dp that setMsgIcon
            // applies.
            val params = flOverlay.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                params.leftMargin,
                params.topMargin,
                0,
                params.bottomMargin
            )
            flOverlay.setImageResource(moreIconRes)
            closeIcon.setImageResource(closeIconRes)
            vrImageView.visibility = View.VISIBLE

        }
        if (bean != null && bean.cloudExpired) {
            selectedLayout.setSecondRightImageVisible(R.drawable.ic_dev_permission_alarm)
            selectedLayout.setSecondRightIvVisible(View.VISIBLE)
            selectedLayout.setSecondRightValue(0)
            selectedLayout.getSecondRightBtn()?.setOnClickListener {
                webView.evaluateJavascript(
                    "javascript:XmAppJsSDK.cloudExpired()",
                    null
                )
            }
        } else {
            selectedLayout.setSecondRightIvVisible(View.GONE)
        }

    }
    fun setMsgIcon() {
        val params = flOverlay.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.leftMargin,
            params.topMargin,
            DimenUtils.dpToPx(10),
            params.bottomMargin
        )

        flOverlay.setImageResource(R.drawable.icon_disk_home_setting)
        closeIcon.setImageResource(R.drawable.icon_disk_home_close)
        vrImageView.visibility = View.GONE

    }

    override fun initTitleBar() {
        super.initTitleBar()
        setMsgIcon()
    }

    /**
     * Page JavaScript calls this on a background thread, so the activity start is posted to the UI
     * thread. It does nothing once the fragment is detached.
     */
    @JavascriptInterface
    fun toUploadRecord() {
        val mainActivity = activity ?: return
        mainActivity.runOnUiThread {
            mainActivity.startActivity(
                Intent(
                    mainActivity,
                    UploadRecordActivity::class.java
                )
            )
        }
    }

    override fun onH5Restart() {
        super.onH5Restart()
        if (webView != null && btnCapture != null && H5CloudStoreFragment::class.java.simpleName == btnCapture.tag) {
            webView.reload()
            // Clearing btnCapture limits this to one reload until the tag is set again.
            btnCapture = null
        }
    }
}
