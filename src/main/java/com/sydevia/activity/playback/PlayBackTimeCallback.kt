/*
 * Time-switch callback: queries records for the calendar captured at construction, then calls
 * setLoading(false). The option index is ignored.
 */
package com.sydevia.activity.playback

import java.util.Calendar
import kotlin.jvm.internal.Lambda

/** 切换时间回调 */
class PlayBackTimeCallback(
    private val pb: PlayBackFragment,
    private val calendar: Calendar
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(options1: Int) {
        pb.viewModel?.queryRecords(calendar)
        pb.setLoading(false)
    }
}
