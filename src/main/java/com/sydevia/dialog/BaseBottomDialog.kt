/*
 * Shows a bottom sheet whose content comes from a caller-supplied inflater. onCreate applies the
 * sheet theme. onCreateDialog inflates the binding, sets it as the dialog content, runs
 * BaseActivity.translateViews over it and hands both dialog and binding to onBind. onDismiss
 * passes the kept binding to the dismiss callback.
 */
package com.sydevia.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jftech.jficsee.R
import com.mobile.base.BaseActivity

class BaseBottomDialog<VB: ViewBinding>(
    private val inflaterBlock: ((inflater: LayoutInflater)->VB)?,
    private val onDismiss: (VB?)->Unit,
    private val onBind: (dialog: Dialog, binding: VB?) -> Unit
) : BottomSheetDialogFragment() {

    // The fragment manager's, when it recreates the sheet: the callbacks went with the old screen,
    // so the sheet closes.
    constructor() : this(null, {}, { _, _ -> })

    var binding: VB? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        if (inflaterBlock == null) {
            // Clearing showsDialog before dismissing stops the fragment from building a dialog, so
            // onCreateDialog and its non-null inflater assertion are not reached.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflate = inflaterBlock!!(layoutInflater).apply {
            // The binding is stored before onBind runs, so onDismiss can hand the same instance
            // back.
            binding = this
            dialog.setContentView(root)
            if(this.root is ViewGroup){
               BaseActivity.translateViews(this.root as ViewGroup)
            }
        }


        onBind.invoke(dialog, inflate)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke(binding)
    }
}
