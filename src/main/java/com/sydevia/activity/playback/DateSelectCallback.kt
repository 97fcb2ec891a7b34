/*
 * Date selection callback: queries records for the captured calendar, then calls
 * setLoading(false). The Int option is ignored.
 */
package com.sydevia.activity.playback

import java.util.Calendar
import kotlin.jvm.internal.Lambda

/** 选择时间回调 */
class DateSelectCallback(
    private val pb: PlayBackFragment,
    private val calendar: Calendar
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(options1: Int) {
        pb.viewModel?.queryRecords(calendar)
        pb.setLoading(false)
    }
}
