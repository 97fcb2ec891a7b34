/*
 * Re-queries records for the date in dateLive, without clearing the search view, then calls
 * setLoading(false).
 */
package com.sydevia.activity.playback

import kotlin.jvm.internal.Lambda

class PlayBackRefreshCallback(
    private val pb: PlayBackFragment
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(value: Int) {
        pb.viewModel?.queryRecords(pb.viewModel?.dateLive?.value)
        pb.setLoading(false)
    }
}
