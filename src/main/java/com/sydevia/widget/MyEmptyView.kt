/*
 * Empty-state panel that inflates its own layout into itself. setState switches it between hidden,
 * a loading spinner, and an image, text and optional button. The setters keep their values in
 * fields and also write them to the views. setState reads btnVisible, so states 2 and 3 show the
 * button only after setBtnClickVisible(true).
 */
package com.sydevia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import app.util.setVisible
import app.binding.ViewMyEmptyViewBinding

class MyEmptyView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,): FrameLayout(context, attributeSet) {
    private var binding: ViewMyEmptyViewBinding? = null
    var loadState = 0
    var drawableId:Int? = null
    private var emptyText:String? = null
    var btnVisible = false
    var textEmptyText: String?
        get() = emptyText
        set(value) {
            emptyText = value
        }

    init {
        binding = ViewMyEmptyViewBinding.inflate(LayoutInflater.from(context),this,true)
    }

    /**
     * Each null argument is skipped, so only the given parts change. The listener is applied only
     * when btnText is non-null, and an empty btnText keeps the old label but still attaches the
     * listener.
     */
    fun applyConfig(text: String? = null, @DrawableRes imageId: Int? = null,
                    btnText: String? = null, listener: OnClickListener? = null,
                    visible: Boolean? = null
    ){

        text?.let { setEmptyText(it) }
        imageId?.let { setEmptyImage(it) }
        btnText?.let { setBtnClick(btnText, listener) }
        visible?.let { setBtnClickVisible(visible) }
    }

    /**
     * An empty label keeps the current button text, and a null listener leaves any earlier
     * listener attached.
     */
    fun setBtnClick(s: String = "",listener: OnClickListener?) {
        if(!TextUtils.isEmpty(s)){
            binding?.tvEmptyBtn?.text = s
        }

        if (listener != null) {
            binding?.tvEmptyBtn?.setOnClickListener(listener)
        }
    }

    fun setBtnClickVisible(visible:Boolean) {
        btnVisible = visible
        binding?.tvEmptyBtn?.setVisible(visible)
    }



    fun setBtnText(s: String = "") {
        if(!TextUtils.isEmpty(s)){
            binding?.tvEmptyBtn?.text = s
        }
    }

    fun setEmptyImage(@DrawableRes resId: Int) {
        drawableId = resId
        binding?.ivEmptyImage?.setImageResource(resId)
    }

    /**
     * emptyText is stored even when empty, but an empty string leaves the shown text unchanged.
     */
    fun setEmptyText(text:String) {
        emptyText = text
        if(!TextUtils.isEmpty(text)){
            binding?.tvEmptyText?.text = text
        }
    }

    /**
     * Null is ignored and leaves loadState as it was. 0 hides the whole view, 1 shows only the
     * progress indicator, and 2 and 3 share the image, text and button layout. Any other value is
     * stored but changes no view.
     */
    fun setState(integer: Int?) {
        if (integer == null) return
        loadState = integer
        when (integer) {
            0 -> {
                this.setVisible(false)
            }
            1 -> {
                this.setVisible(true)
                binding?.ivEmptyImage?.setVisible(false)
                binding?.tvEmptyText?.setVisible(false)
                binding?.tvEmptyBtn?.setVisible(false)
                binding?.progressEmpty?.setVisible(true)
            }
            2,3 -> {
                this.setVisible(true)
                binding?.ivEmptyImage?.setVisible(true)
                binding?.tvEmptyText?.setVisible(true)
                // For example, after setBtnClickVisible(false), state 3 keeps the button hidden
                // while the image and text show.
                binding?.tvEmptyBtn?.setVisible(btnVisible)
                binding?.progressEmpty?.setVisible(false)
            }
        }
    }

    companion object
}
