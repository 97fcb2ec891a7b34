package com.sydevia.widget

import app.util.FileNameUtils
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.lib.sdk.struct.SDK_SYSTEM_TIME
import com.mobile.main.MyApplication
import java.io.File
import java.util.Calendar

/**
 * Times and thumbnail names of record files for the playback lists.
 */

/** The time as a calendar; a time without a date takes the day of [day] (or today). */
private fun toCalendar(time: SDK_SYSTEM_TIME, day: Calendar?): Calendar {
    val calendar = (day?.clone() as Calendar?) ?: Calendar.getInstance()
    if (time.st_0_year > 0) {
        calendar.set(time.st_0_year, time.st_1_month - 1, time.st_2_day)
    }
    calendar.set(Calendar.HOUR_OF_DAY, time.st_4_hour)
    calendar.set(Calendar.MINUTE, time.st_5_minute)
    calendar.set(Calendar.SECOND, time.st_6_second)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar
}

/** Start of the file. */
fun H264_DVR_FILE_DATA.getStartCalendar(day: Calendar? = null): Calendar = toCalendar(st_3_beginTime, day)

/** End of the file. */
fun H264_DVR_FILE_DATA.getEndCalendar(day: Calendar? = null): Calendar = toCalendar(st_4_endTime, day)

/** The file's day (and start), as the lists show it. */
fun H264_DVR_FILE_DATA.getDate(day: Calendar? = null): Calendar = getStartCalendar(day)

/** The time of day in minutes, the seconds as a fraction. */
fun Calendar.toMinutes(): Float = get(Calendar.HOUR_OF_DAY) * 60f + get(Calendar.MINUTE) + get(Calendar.SECOND) / 60f

/** The time of day in seconds. */
fun Calendar.toSeconds(): Float = get(Calendar.HOUR_OF_DAY) * 3600f + get(Calendar.MINUTE) * 60f + get(Calendar.SECOND)

/** Start of the file, as the playback list sorts by it. */
fun startDate(file: H264_DVR_FILE_DATA): Calendar = toCalendar(file.st_3_beginTime, null)

/** The request id of the file's thumbnail download: the file's start in seconds of its day. */
fun thumbnailKey(file: H264_DVR_FILE_DATA): Int = file.longStartTime.toInt()

/** Where the file's thumbnail is kept once downloaded; null while it is not there. */
fun localFirstPicPath(file: H264_DVR_FILE_DATA, deviceSn: String?, channel: Int): String? {
    val path = MyApplication.tempPath + File.separator + deviceSn + channel +
            FileNameUtils.buildRecordFileName(file, 1, true)
    return if (File(path).exists()) path else null
}
