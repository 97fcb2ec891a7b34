/*
 * Searches records for the view model's device serial and channel, then calls setLoading(true).
 * The Int argument is not read.
 */
package com.sydevia.activity.playback

import kotlin.jvm.internal.Lambda

class PlayBackSearchCallback(
    private val pb: PlayBackFragment
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(value: Int) {
        val value = pb.viewModel?.deviceSn
        pb.searchRecords(value, pb.viewModel?.channel)
        pb.setLoading(true)
    }
}
