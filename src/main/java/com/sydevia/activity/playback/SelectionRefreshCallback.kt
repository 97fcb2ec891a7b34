/*
 * Clears the shown records, re-queries records for the date in dateLive, then calls
 * setLoading(false). Any step whose receiver is null is skipped.
 */
package com.sydevia.activity.playback

import kotlin.jvm.internal.Lambda

/** 切换通道刷新 */
class SelectionRefreshCallback(
    private val pb: PlayBackFragment
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(option: Int) {
        pb.recordSearchView?.clearRecords()
        pb.viewModel?.queryRecords(pb.viewModel?.dateLive?.value)
        pb.setLoading(false)
    }
}
