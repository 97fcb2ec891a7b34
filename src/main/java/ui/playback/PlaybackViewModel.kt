/*
 * Drives a playback screen that finds video records for one device channel and one day, either on
 * the device's card or in cloud storage. It also fetches a thumbnail for each record and runs
 * batch download and delete requests. Requests go out through FunSDK, CloudStorage and MpsClient
 * under one registered handle, and every reply comes back through OnFunSDKResult, which picks the
 * branch by message number. The results reach the screen through the LiveData fields. queryRecords
 * resets the per-query state and must come before thumbnail requests, since reply matching relies
 * on pendingDownloads and searchDate.
 */
package ui.playback

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import ability.DeviceAbilityManager
import base.ui.BaseViewModel
import convert.ByteConverter
import app.activity2.ActivityHolder
import app.player2.RecordSearchView
import app.common.CloudStatus

import com.lib.CS.CloudStorage
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.Mps.MpsClient
import com.lib.MsgContent
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.lib.sdk.struct.H264_DVR_FINDINFO
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.sydevia.activity.DownloadTaskActivity
import com.sydevia.activity.playback.PlaybackCalendarPicker
import com.sydevia.data.DownloadInfo
import com.sydevia.service.VideoDownLoadService
import com.sydevia.widget.localFirstPicPath
import com.sydevia.widget.startDate
import com.sydevia.widget.thumbnailKey

import app.util.FileNameUtils
import app.util.FileUtils2
import app.util.LogUtils2
import app.util.ToastUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.experimental.or

import org.json.JSONObject

/**
 * 回放页视图模型。
 *
 * 承担：
 * - 卡录像搜索：`DevFindFile`，按开始时间倒序排序后填充缩略图路径。
 * - 缩略图下载：`DownloadRecordBImage`（卡）/`CloudStorage.DownloadVideoClipThumbnail`（云），完成后更新 H264_DVR_FILE_DATA。
 * - 批量删除：`MpsClient.DeleteMediaFile` 分批（每批50）。
 * - 批量下载：加入下载任务列表，并通过 Intent 启动 VideoDownLoadService。
 */
class PlaybackViewModel : BaseViewModel(), IFunSDKResult {

    /**
     * Holds one background thread shared by every instance, so list-building tasks from all view
     * models run one at a time, in the order they were submitted.
     */
    companion object {
        private val executor: ExecutorService =
            Executors.newSingleThreadExecutor()
    }

    /**
     * The published record list; the worker thread updates it with postValue, and the delete flow
     * on the caller's thread updates it with value.
     */
    val fileListLive = MutableLiveData<List<H264_DVR_FILE_DATA>>()
    /**
     * Reused by each card query; queryRecords overwrites its channel, file-type mask and whole-day
     * time range before it is serialized for DevFindFile.
     */
    val findInfo = H264_DVR_FINDINFO()
    /**
     * Holds year, 1-based month and day of the last card query; the search-result branch keeps
     * only files whose begin date matches all three.
     */
    val searchDate = arrayOf(0, 0, 0)

    /**
     * Emits a (list position, record) pair when a thumbnail is ready, either freshly downloaded or
     * already cached.
     */
    val downloadLive = MutableLiveData<DownloadResult>()
    val statusLive = MutableLiveData<Int>()
    /** 设备序列号。 */
    var deviceSn: String = ""
    /** SDK handle。 */
    private var handle: Int = 0
    var calendarEnabled: Boolean = true
    var listEnabled: Boolean = true
    var loading: Boolean = true
    var searchDone: Boolean = true
    /** 当前是否为用户账号（影响云查询消息类型）。 */
    var userAccount: Boolean = false
        private set

    private val cloudMediaFiles = CloudMediaFilesBean(Calendar.getInstance())
    /**
     * Maps a thumbnail key to the (list position, record) pair whose thumbnail is in flight;
     * replies look it up by their seq value and the entry is removed once handled.
     */
    private val pendingDownloads = HashMap<Int, Pair<Int, H264_DVR_FILE_DATA>>()

    /**
     * Registers this object as the receiver of SDK replies; the returned id is the handle passed
     * to every request and is released in onCleared.
     */
    init { handle = FunSDK.GetId(handle, this) }

    /**
     * 将单条记录加入下载任务列表；本地文件不存在时通过显式 Intent 启动 VideoDownLoadService。
     */
    private fun addDownloadTask(item: H264_DVR_FILE_DATA, nSelected: Int, activity: Activity) {
        // The target path depends only on device serial number and record, so the same record
        // always maps to the same file, and that lets existing downloads and task entries be found
        // by name.
        val filePath = MyApplication.createRecordDir(deviceSn) + File.separator +
            FileNameUtils.buildRecordFileNameDefault(deviceSn, item, 0, false)
        val downloadInfos = DataCenter.getInstance().downloadInfos
        val downloadInfo: DownloadInfo<H264_DVR_FILE_DATA>
        // A non-empty file on disk counts as already downloaded: the entry is added as finished
        // (state 3, progress 100) and no service is started.
        if (FileUtils2.getFileSize(filePath) > 0) { // 文件已存在
            // Skips the record when a task with this file name is already in the list, so repeated
            // selections do not add duplicate finished entries.
            if (DownloadTaskActivity.findPositionByFileName(filePath) != -1) return
            item.downloadStatus = 3
            downloadInfo = DownloadInfo(nSelected, deviceSn, item)
            downloadInfo.downloadState = 3
            downloadInfo.fileName = filePath
            downloadInfo.progress = 100
            downloadInfo.setChnId(channel)
        } else { // 尚未下载
            val nPosition = DownloadTaskActivity.findPositionByFileName(filePath)
            // Removes any stale entry for the same file name before the fresh task is added, so
            // the list keeps one entry per file.
            if (nPosition != -1) downloadInfos?.removeAt(nPosition)
            item.downloadStatus = -1
            downloadInfo = DownloadInfo(nSelected, deviceSn, item)
            downloadInfo.fileName = filePath
            downloadInfo.setCheckUserId(userAccount)

            val intent = Intent(activity, VideoDownLoadService::class.java)
            intent.putExtra("download_info", downloadInfo)
            activity.startService(intent)
        }
        // Both branches end here, so the task list gets the new entry whether it is finished or
        // pending; when the shared list is null, nothing is recorded.
        downloadInfos?.add(downloadInfo)
    }

    /**
     * Queues each selected record and then always opens the download task screen, even when the
     * selection is null or empty.
     */
    fun downloadSelected(activity: Activity?, selected: HashSet<H264_DVR_FILE_DATA>?) {
        activity ?: return
        if (activity.isDestroyed) return
        var n = 0
        // The running counter becomes each task's selection index; it follows the HashSet's
        // iteration order, not the order of the list on screen.
        selected?.forEach { f -> addDownloadTask(f, n, activity); n++ }
        val i = Intent(activity, DownloadTaskActivity::class.java)
        activity.startActivity(i)
    }

    fun handleErrorCode(code: Int) {
        // Maps an SDK result code to a screen status; code 0 leaves a cloud-expired status
        // untouched, and any code not listed becomes the empty-data status.
        when (code) {
            -70153 -> statusLive.value = CloudStatus.NO_SD_CARD.code
            -10005 -> {
                errorText = FunSDK.TS("EE_DVR_SDK_TIMEOUT")
                statusLive.value = CloudStatus.ERROR.code
            }
           0 -> {
               if (statusLive.value == CloudStatus.CLOUD_EXPIRE.code) {
                   return
               }
               statusLive.value = CloudStatus.DATA_EMPTY.code
           }
            else -> statusLive.value = CloudStatus.DATA_EMPTY.code
        }
    }

    /**
     * Requests the thumbnail for one record unless its status is already 3 or it already has a
     * cached path; a cached path is emitted at once through downloadLive.
     */
    fun downloadThumbnail(pair: Pair<Int, H264_DVR_FILE_DATA>) {
        val item: H264_DVR_FILE_DATA = pair.second
        if (item.downloadStatus == 3) return
        if (TextUtils.isEmpty(item.localFirstPicPath)) {
            // The temp file name adds device serial and channel to the record-based name, so
            // thumbnails from different channels do not collide.
            val fileName = MyApplication.tempPath + File.separator + deviceSn + channel + FileNameUtils.buildRecordFileName(item, 1, true)
            val beginTime = IntArray(6)
            beginTime[0] = item.st_3_beginTime.st_0_year
            beginTime[1] = item.st_3_beginTime.st_1_month
            beginTime[2] = item.st_3_beginTime.st_2_day
            beginTime[3] = item.st_3_beginTime.st_4_hour
            beginTime[4] = item.st_3_beginTime.st_5_minute
            beginTime[5] = item.st_3_beginTime.st_6_second
            val endTime = IntArray(6)
            endTime[0] = item.st_4_endTime.st_0_year
            endTime[1] = item.st_4_endTime.st_1_month
            endTime[2] = item.st_4_endTime.st_2_day
            endTime[3] = item.st_4_endTime.st_4_hour
            endTime[4] = item.st_4_endTime.st_5_minute
            endTime[5] = item.st_4_endTime.st_6_second
            val start = FunSDK.ToTimeType(beginTime)
            val end = FunSDK.ToTimeType(endTime)
            // Registered before the request goes out, keyed by the same value that is passed as
            // the request's sequence argument, so the completion reply can find the pair by
            // ex.seq.
            pendingDownloads[thumbnailKey(item)] = pair
            if (sourceType == 0) {
                // Only the latest request's handle is kept; onCleared cancels that one when the
                // view model is torn down.
                downloadHandle = FunSDK.DownloadRecordBImage(handle, deviceSn, channel, start, fileName, 0, thumbnailKey(item))
            } else {
                val iniDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // ToTimeType gives seconds, so the value is scaled to milliseconds for Calendar,
                // and the cloud JSON gets the record's begin and end as formatted times.
                iniDate.timeInMillis = start * 1000L
                endDate.timeInMillis = end * 1000L
                val params = buildQueryJson(if (userAccount) "video_thumbnail_download_user" else "video_thumbnail_download", iniDate, endDate, fileName)
                downloadHandle = CloudStorage.DownloadVideoClipThumbnail(handle, params, thumbnailKey(item))
            }
        } else {
            Log.e("tag1", "加载缓存  = " + pair.first)
            downloadLive.value = DownloadResult(pair.first, pair.second)
        }
    }

    /**
     * 查询本月录像日历，选取有录像的最后一天并查询该日记录。
     */
    fun openCalendar() {
        loading = true
        val picker = PlaybackCalendarPicker(this.deviceSn, channel)
        val current = Calendar.getInstance()
        // On a loaded month with records, scans days from 31 down to 1 and takes the latest day
        // that has a key in the month's record map; if no key matches, validDay stays 1.
        picker.setOnMonthLoaded{ success, month, errorCode ->
            if (success && (month.recordMap?.size ?: 0) > 0) {
                val maxDay = 31
                var validDay = 1
                for (day in maxDay downTo 1) {
                    // Builds a key as year, then month and day padded to two digits, so month 3
                    // and day 5 give a key ending in "0305".
                    val date = if (day > 9) "${month.year}${(if(month.month > 9) month.month else "0${month.month}")}$day"
                    else "${month.year}${(if(month.month > 9) month.month else "0${month.month}")}0$day"
                    if (month.recordMap.containsKey(date)) {
                        validDay = day
                        break
                    }
                }
                // The picked day goes into endCalendar for the card source and into startCalendar
                // for the cloud source, and that day's records are then queried.
                if (sourceType == 0) {
                    endCalendar.set(month.year, month.month - 1, validDay)
                } else {
                    startCalendar.set(month.year, month.month - 1, validDay)
                }
                val date = Calendar.getInstance()
                date.set(month.year, month.month - 1, validDay)
                queryRecords(date)
            } else {
                // On failure or an empty month, shows today's date and turns the month error code
                // into a status.
                dateLive.value = current
                handleErrorCode(errorCode)
            }
        }
        // The second argument chooses the picker mode by source: 0 for card and 1 for anything
        // else.
        picker.show(current, if (sourceType == 0) 0 else 1, 0)
        statusLive.value = CloudStatus.LOADING.code
    }

    /**
     * 查询指定日期的录像记录。按录像源（本地卡还是云回放）分发。
     */
    fun queryRecords(date: Calendar?) {
        var target = date
        // A null date means today.
        if (null == target) {
            target = Calendar.getInstance()
        }
        loading = true
        dateLive.value = target
        // Clears the parsed cloud data and pending thumbnail requests, so replies to an earlier
        // day's thumbnails no longer find a pair to update.
        cloudMediaFiles.clearData()
        pendingDownloads.clear()

        val tsi: IntArray = intArrayOf(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, target.get(Calendar.DAY_OF_MONTH))
        if (sourceType == 0) {
            // Turns the fileType filter into a list of type numbers; 1 and 2 pick fixed groups,
            // and every other value falls back to the first group.
            val fileTypes = when (fileType) {
                0 -> { intArrayOf(67108863) }
                1 -> { intArrayOf(17, 7) }
                2 -> { intArrayOf(0, 12, 8, 18) }
                else -> { intArrayOf(67108863) }
            }
            // The type numbers are combined into one bit mask by getFileTypeMask.
            findInfo.SetFileTypes(1, getFileTypeMask(fileTypes))
            findInfo.st_6_StreamType = 0
            // The search window covers the whole target day, from 00:00:00 to 23:59:59.
            findInfo.st_2_startTime.st_0_dwYear = target.get(Calendar.YEAR)
            findInfo.st_2_startTime.st_1_dwMonth = target.get(Calendar.MONTH) + 1
            findInfo.st_2_startTime.st_2_dwDay = target.get(Calendar.DAY_OF_MONTH)
            findInfo.st_2_startTime.st_3_dwHour = 0
            findInfo.st_2_startTime.st_4_dwMinute = 0
            findInfo.st_2_startTime.st_5_dwSecond = 0

            findInfo.st_3_endTime.st_0_dwYear = target.get(Calendar.YEAR)
            findInfo.st_3_endTime.st_1_dwMonth = target.get(Calendar.MONTH) + 1
            findInfo.st_3_endTime.st_2_dwDay = target.get(Calendar.DAY_OF_MONTH)
            findInfo.st_3_endTime.st_3_dwHour = 23
            findInfo.st_3_endTime.st_4_dwMinute = 59
            findInfo.st_3_endTime.st_5_dwSecond = 59
            findInfo.st_0_nChannelN0 = channel

            LogUtils2.logDebug("tag1", "mChannel = $channel")

            // 设置查询时间
            searchDate[0] = findInfo.st_2_startTime.st_0_dwYear
            searchDate[1] = findInfo.st_2_startTime.st_1_dwMonth
            searchDate[2] = findInfo.st_2_startTime.st_2_dwDay
            statusLive.value = CloudStatus.LOADING.code
            LogUtils2.logInfo("tag1", "卡回放数据请求" + deviceSn + " ${findInfo}")
            // The struct is serialized to bytes for the request; the reply comes back to
            // OnFunSDKResult as message 5101.
            FunSDK.DevFindFile(handle, deviceSn, ByteConverter.getBytes(findInfo), 2000, 10000, 0)
        } else if (sourceType == 1) {
            // Stores the day's start in SDK seconds; parseCloudJson compares against it to decide
            // whether to ask for the rest of the day.
            startTimeSec = FunSDK.ToTimeType(intArrayOf(tsi[0], tsi[1], tsi[2], 0, 0, 0))

            var startDate = target.clone() as Calendar
            var nextDate = target.clone() as Calendar
            startDate.set(tsi[0], tsi[1] - 1, tsi[2], 0, 0, 0)
            nextDate.set(tsi[0], tsi[1] - 1, tsi[2], 23, 59, 59)
            // The query action name depends on userAccount, and the window again covers the whole
            // day.
            val params = buildQueryJson(if (userAccount) "video_query_user" else "video_query", startDate, nextDate)
            statusLive.value =  CloudStatus.LOADING.code
            LogUtils2.logInfo("tag1", "云回放数据请求" + deviceSn + " $params")
            CloudStorage.QueryVideoClipsByTime(handle, params, 0)
        }
    }

    /**
     * Cancels the last thumbnail request for the current source when a handle is stored, then
     * unregisters the SDK receiver so no further replies reach this object.
     */
    override fun onCleared() {
        super.onCleared()
        if (downloadHandle != 0) {
            if (sourceType == 0) {
                FunSDK.CancelDownloadRecordImage(deviceSn, downloadHandle)
            } else if (sourceType == 1) {
                CloudStorage.StopDownloadVideoClipThumbnail()
            }
        }
        FunSDK.UnRegUser(handle)
    }

    /**
     * Moves the player to a record: the offset in seconds from the day's start is the record's
     * start time, or min minutes when min is given and non-zero.
     */
    fun updatePlayerData(player: RecordSearchView?, item: H264_DVR_FILE_DATA?, min: Float? = null, sync: Boolean = false) {
        if (item == null) return
        selectedFile = item
        LogUtils2.logInfo("tag1", "改变数据源 ${startDate(item).time} min = $min")
        // Uses the queried date, or today when none is set, and rebuilds it as midnight in SDK
        // time.
        val date = this.dateLive.value ?: Calendar.getInstance()
        val times = intArrayOf(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE), 0, 0, 0)
        var offset: Number = if (null == min || min == 0F) {
            item.longStartTime
        } else min * 60F
        // Clamps a full-day offset to 5 seconds before the end of the day: min 1440 gives 86400,
        // which becomes 86395.
        if (offset == 86400f) offset = 86395f
        // The absolute time is midnight of the shown day plus the offset in seconds.
        val absTime = FunSDK.ToTimeType(times) + offset.toInt()
        LogUtils2.logInfo("tag1", "times = $offset  absTime = $absTime")
        player?.setPage(sourceType)
        player?.showDateRange(offset.toInt(), absTime, sync)
    }

    /** 当前选中的录像文件。 */
    var selectedFile: H264_DVR_FILE_DATA? = null

    var sourceType = 0

    var channel = 0
    var fileListReady = false
    /**
     * Start of the queried cloud day in SDK seconds, set only by queryRecords.
     */
    private var startTimeSec = 0

    /** 查询云存储状态，结果回调给 callBack 并写入 cloudStatusLive。 */
    fun queryCloudState(activity: Activity?, callBack: (Int) -> Unit = {}) {
        activity ?: return
        if (activity.isDestroyed) return
        // Asks for the device's cloud abilities; a null capability map leaves overlayShown
        // unchanged and reports cloud state 0.
        DeviceAbilityManager.getInstance().requestCloudState(activity, deviceSn, false, { capset: Map<*, *>? ->
            var cloudState = 0
            if (capset != null) {
                // The overlay needs both the account's web-view permission for this device and
                // cloud support in the capability map.
                overlayShown = DataCenter.getInstance().hasViewCloudWebPermission(deviceSn) && DeviceAbilityManager.getInstance().isCloudSupported(capset)
                cloudState = DeviceAbilityManager.getInstance().getCloudState(capset, channel)
            }
            LogUtils2.logDebug("tag1", "cloudState = $cloudState mChannel = $channel")
            // Calls the callback before cloudStatusLive is set, so the callback sees the new state
            // first.
            callBack.invoke(cloudState)
            cloudStatusLive.value = cloudState
        }, "xmc.service")
    }

    val cloudStatusLive = MutableLiveData<Int>()

    var errorText: String = ""
        private set

    /** 是否有查看云服务的权限且设备支持云服务。 */
    var overlayShown: Boolean = false

    var autoRefresh: Boolean = false

    /** 文件类型筛选：1、2 为不同的文件类型组合，其余为全部类型。 */
    var fileType: Int = 0
    private var startCalendar: Calendar = Calendar.getInstance()
    private var endCalendar: Calendar = Calendar.getInstance()
    override fun OnFunSDKResult(msg: Message, ex: MsgContent): Int {
        when (msg.what) {
            // Card search reply: arg1 is the number of files found in pData, and a negative arg1
            // is passed to handleErrorCode.
            5101 -> when {
                msg.arg1 >= 0 -> {
                    val data = ArrayList<H264_DVR_FILE_DATA>()
                    // Allocates one struct per reported file and fills all of them from the reply
                    // bytes in one pass.
                    val files = Array(msg.arg1) { H264_DVR_FILE_DATA() }
                    ByteConverter.fillFromBytes(files, ex.pData)
                    for (i in 0 until msg.arg1) {
                        LogUtils2.logInfo("SearchFile", files[i].toString())
                        // Drops files whose begin date differs from the queried day, so records
                        // from neighbouring days are not listed.
                        if (searchDate.size >= 3 &&
                            files[i].st_3_beginTime.st_2_day == searchDate[2] &&
                            files[i].st_3_beginTime.st_0_year == searchDate[0] &&
                            files[i].st_3_beginTime.st_1_month == searchDate[1]) {
                            data.add(files[i])
                        }
                    }

                    if (data.isNotEmpty()) {
                        // Sorts newest first; filling thumbnail paths then runs on the shared
                        // executor and the list is posted from there.
                        data.sortWith(Comparator { o1, o2 -> ReverseTimeComparator(o1, o2) })
                        // 文件数量返回了，开线程生成缩略图列表
                        executor.execute { applyThumbnailsAndPost(data) }
                    } else {
                        // With no matching files, the non-negative count goes to handleErrorCode,
                        // so 0 keeps a cloud-expired status and a positive count shows the empty
                        // status.
                        handleErrorCode(msg.arg1)
                    }
                }
            else -> {
                LogUtils2.logDebug("tag1", "卡回放 msg.arg1 = ${msg.arg1} what = ${msg.what}")
                handleErrorCode(msg.arg1)
            }
        }
            // Thumbnail completion replies for both sources; a negative arg1, or a seq with no
            // pending pair, changes nothing.
            5535, 6204, 6301 -> when {
                msg.arg1 >= 0 -> {
                    val pair = pendingDownloads[ex.seq]
                    if (pair?.second != null) {
                        val data = pair.second
                        // Status 3 and the local path make later downloadThumbnail calls for this
                        // record emit the cached result instead of downloading again.
                        data.downloadStatus = 3
                        data.localFirstPicPath = localFirstPicPath(data, deviceSn, channel)
                        downloadLive.value = DownloadResult(pair.first, data)
                        pendingDownloads.remove(ex.seq)
                    }
                }
            }
            // Delete reply: each success sends the next queued batch of names, and only when the
            // queue is empty is the list updated and the success toast shown.
            6012 -> {
                ActivityHolder.releasePresenter()
                when {
                    msg.arg1 >= 0 -> {
                        // The first batch was sent by deleteSelected; the others are sent here one
                        // at a time, oldest first.
                        if (pendingDeleteNames.isNotEmpty()) {
                            MpsClient.DeleteMediaFile(handle, deviceSn, "VIDEO", pendingDeleteNames.get(0), -1)
                            pendingDeleteNames.removeAt(0)
                        } else {
                            ToastUtils.showMessage(FunSDK.TS("Delete_S"))
                            ActivityHolder.releasePresenter()
                            val list = ArrayList<H264_DVR_FILE_DATA>()
                            fileListLive.value?.let { list += it }
                            // Removes every record passed to deleteSelected from a copy of the
                            // list, and publishes the copy.
                            list.removeAll(selectedFiles)
                            fileListLive.value = list
                            selectedFiles.clear()
                            deleteDoneLive.value = true
                        }
                    }
                    else -> {
                        // Any failure drops the remaining batches, so no more delete requests are
                        // sent.
                        pendingDeleteNames.clear()
                        ToastUtils.showMessage(FunSDK.TS("delete_f"))
                        ActivityHolder.releasePresenter()
                    }
                }
            }
            // Cloud query replies: only message 6300 with a non-negative arg1 is parsed, and every
            // other listed message or error goes to handleErrorCode.
            5102, 5131, 6200, 6203, 6205, 6300 ->
                when {
                    msg.arg1 >= 0 && 6300 == msg.what -> {
                        // A false result means a follow-up query has been sent, so the list is
                        // published only after the last page has been parsed.
                        if (parseCloudJson(ex.str)) { // 解析云端数据
                            executor.execute { refreshThumbnailsAndPost() }
                        }
                    }
                    else -> {
                        LogUtils2.logDebug("tag1", "云回放 msg.arg1 = ${msg.arg1} what = ${msg.what}")
                        handleErrorCode(msg.arg1)
                    }
                }
        }
        return 0
    }

    /** 将文件类型列表合成为位掩码。 */
    fun getFileTypeMask(fileType: IntArray): Int {
        var mask = 0
        for (type in fileType) {
            mask = mask or (1 shl type)
        }
        return mask
    }

    /**
     * Builds the cloud request body with the action, device serial, channel and a start and end
     * formatted in Locale.US.
     */
    fun buildQueryJson(
        action: String,
        start: Calendar,
        end: Calendar,
        thumbFileName: String? = null
    ): String {
        val jsonBody = JSONObject()
        try {
            val dayFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            jsonBody.put("msg", action)
            jsonBody.put("sn", deviceSn)
            jsonBody.put("st", dayFormat.format(start.time))
            jsonBody.put("et", dayFormat.format(end.time))
            jsonBody.put("ch", channel)
            // Thumbnail requests alone carry the target file name and the fixed 160 by 90 size and
            // timeout fields.
            if (!TextUtils.isEmpty(thumbFileName)) {
                jsonBody.put("filename", thumbFileName)
                jsonBody.put("width", 160)
                jsonBody.put("height", 90)
                jsonBody.put("timeout", 8000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonBody.toString()
    }

    /**
     * Parses one cloud reply into the shared bean and marks each file's span on the day's timeline
     * bytes, where each byte covers 120 seconds starting at startTime / 120.
     */
    private fun parseCloudJson(json: String?): Boolean {
        if (cloudMediaFiles.parseJsonCS(json)
            && cloudMediaFiles.fileNum > 0) {
            // 填充时间条数据
            val timeData: ByteArray = cloudMediaFiles.timeData
            val cl = Calendar.getInstance()
            for (tempFile in cloudMediaFiles.tempFileList) {
                if (null == tempFile) {
                    continue
                }
                // Start and end are in seconds within the day. For start 130 and length 300 (end
                // 430), slot 1 gets 17 as the first slot, slot 2 gets 17 as a middle slot, and
                // slot 3 gets 1 as the last slot, because 370 + 120 >= 430 and 370 % 120 < 60.
                val fileTime = tempFile.getFileTimeLong()
                val startTime = tempFile.getStartTimes()
                val endTime = startTime + fileTime
                // After the loop, cl holds the start time of the last non-null file in the list.
                cl.time = tempFile.getStartTimeByYear()
                var time = startTime
                while (time < endTime) {
                    val index = (time / 120).toInt()
                    if (time + 120 >= endTime) {
                        if (time % 120 < 60) {
                            timeData[index] = (timeData[index] or 1.toByte())
                        } else {
                            timeData[index] = (timeData[index] or 17.toByte())
                        }
                    } else if (time == startTime) {
                        if (time % 120 < 60) {
                            timeData[index] = (timeData[index] or 17.toByte())
                        } else {
                            timeData[index] = (timeData[index] or 16.toByte())
                        }
                    } else {
                        timeData[index] = (timeData[index] or 17.toByte())
                    }
                    println("times:$tempFile" + "index:" + index + " " + timeData.get(index))
                    time += 120
                }
            }
            // When the day's start is earlier than one second before that file's start, the bean's
            // data is kept and a query for the window from the day's start to that point is sent;
            // returning false holds back publishing.
            cl.add(Calendar.SECOND, -1)
            if (startTimeSec < FunSDK.ToTimeType(intArrayOf(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DAY_OF_MONTH), cl[Calendar.HOUR_OF_DAY], cl[Calendar.MINUTE], cl[Calendar.SECOND]))
            ) {
                val startTime = Calendar.getInstance()
                startTime.timeInMillis = startTimeSec * 1000L
                val paramsCs = buildQueryJson(if (userAccount) "video_query_user" else "video_query", startTime, cl)
                CloudStorage.QueryVideoClipsByTime(handle, paramsCs, 0)
                return false
            }
        }
        // Also returns true when parsing fails or no files are found, so the caller publishes
        // whatever the bean converts to.
        return true
    }

    /** 批量删除时剩余的文件名批次（每批50），逐批发起。 */
    private val pendingDeleteNames = ArrayList<String>()

    /** 删除完成通知。*/
    val deleteDoneLive = MutableLiveData<Boolean>()

    /** 待删除的记录，删除成功后从列表中移除。 */
    private val selectedFiles = HashSet<H264_DVR_FILE_DATA>()

    /**
     * 批量删除记录，按每批 50 个文件名分批请求。
     * @param files 待删除的记录
     */
    fun deleteSelected(files: HashSet<H264_DVR_FILE_DATA>?) {
        // Keeps the records for the success reply, then splits their non-empty file names into
        // batches of 50, each name ending in a semicolon.
        if (null == files) return
        this.selectedFiles.clear()
        this.selectedFiles.addAll(files)
        // 按 50 条分批
        pendingDeleteNames.clear()
        var buffer = StringBuffer()
        var n = 0
        files.forEach { f ->
            if (null != f && !TextUtils.isEmpty(f.fileName)) {
                // A full buffer is queued before the 51st, 101st and so on name is appended, so
                // only the last, possibly partial, batch is left in the buffer.
                if (n > 0 && n % 50 == 0) {
                    pendingDeleteNames.add(buffer.toString())
                    buffer = StringBuffer()
                }
                buffer.append(f.fileName)
                buffer.append(";")
                n++
            }
        }
        // Sends that final buffer at once and stops the presenter; the queued full batches follow,
        // one per success reply.
        if (buffer.isNotEmpty()) {
            MpsClient.DeleteMediaFile(handle, deviceSn, "VIDEO", buffer.toString(), -1)
            ActivityHolder.stopPresenter()
        }
    }

    /** 当前缩略图下载句柄。 */
    private var downloadHandle = 0

    /** 当前查询的日期。 */
    val dateLive = MutableLiveData<Calendar>()

    /**
     * 时间倒序比较器，按开始时间从新到旧排列。
     */
    private object ReverseTimeComparator : (H264_DVR_FILE_DATA, H264_DVR_FILE_DATA) -> Int {
        // Compares o2 with o1 so later begin times sort first: a 10:00 record comes before a 09:00
        // record.
        override fun invoke(o1: H264_DVR_FILE_DATA, o2: H264_DVR_FILE_DATA): Int {
            return o2.st_3_beginTime.time.compareTo(o1.st_3_beginTime.time)
        }
    }

    /** 为云端文件填充缩略图路径并发布列表。 */
    private fun refreshThumbnailsAndPost() {
        // Runs on the executor thread, so it converts the bean's cloud records, fills their
        // thumbnail paths, and publishes with postValue.
        val bean = cloudMediaFiles.cloudMediaInfoToH264FileData()
        for (item in bean) {
            item.localFirstPicPath = localFirstPicPath(item, deviceSn, channel)
        }
        fileListLive.postValue(bean)
    }

    /** 为卡录像文件填充缩略图路径并发布列表。 */
    private fun applyThumbnailsAndPost(mDataList: ArrayList<H264_DVR_FILE_DATA>) {
        // Runs on the executor thread; it fills each card record's expected thumbnail path before
        // the list is posted.
        mDataList.forEach { item ->
            item.localFirstPicPath = localFirstPicPath(item, deviceSn, channel)
        }
        fileListLive.postValue(mDataList)
    }

}
