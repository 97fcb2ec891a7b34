/*
 * Clears the record search view, re-queries records for the date held in dateLive, then calls
 * setLoading(false). Any step whose receiver is null is skipped.
 */
package com.sydevia.activity.playback

import kotlin.jvm.internal.Lambda

class PlayBackDateRefreshCallback(
    private val pb: PlayBackFragment
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(option: Int) {
        pb.recordSearchView?.clearRecords()
        pb.viewModel?.queryRecords(pb.viewModel?.dateLive?.value)
        pb.setLoading(false)
    }
}
