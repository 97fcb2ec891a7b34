/*
 * Uploads files to a cloud disk and downloads cloud files, all from one singleton. Each upload
 * gets a row in a Room table, written on LocalUploadRecordDataBase.executor, and then runs on a
 * five-thread pool as a blocking OkHttp multipart post: either the whole file, or resumed from an
 * offset the server reports. Shared maps hold the state: pendingRecords holds queued records,
 * uploadingRecords maps each running record to its Call so stop and cancel can abort it, and
 * progressMap buffers progress for throttled database writes and listener callbacks. Regular
 * downloads run on a second pool and resume with an HTTP Range header into a file whose path
 * SPUtils keeps under the file code, while m3u8 downloads go through FunSDK and finish in
 * OnFunSDKResult. One wake lock is taken when work starts and released once both the upload and
 * download maps are empty.
 */
package com.sydevia.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import api.ApiFactory
import api.CapsApi
import app.common.UploadState
import dao.LocalUploadRecordDao
import app.event.EventBusHelper
import app.event.EventLogBuilder
import app.event.EventType
import network.ApiResponse
import app.upload.ProgressRequestBody
import app.upload.UploadCallback
import app.upload.UploadListener
import brivezo.AlarmPushHelper
import util.DateUtils
import app.util.DimenUtils
import app.util.FileUtils2
import app.util.LogUtils
import app.util.LogUtils2
import app.util.NotificationUtils
import app.util.ToastUtils
import app.util.UrlCodec
import app.video.storage.FileStorage
import loading.LoadingDialog
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jftech.jficsee.R
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.mobile.base.BaseActivity
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.sydevia.activity.cloud_store.CloudMemberData
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment
import com.sydevia.activity.localset.LocalImageShowActivity
import com.sydevia.activity.localset.LocalVideoActivity
import com.sydevia.base.BaseH5Activity
import com.sydevia.data.CloudInfo
import com.sydevia.data.H5DownloadFileBean
import com.sydevia.data.LocalUploadRecord
import com.sydevia.data.UploadedCloudRecord
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent
import com.sydevia.dialog.CommonDialogs
import com.sydevia.manager.request.BaseResponse
import com.sydevia.manager.request.RequestCallBack
import com.sydevia.room.LocalUploadRecordDataBase
import com.sydevia.widget.TipsSpan
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements IFunSDKResult so FunSDK can deliver m3u8 download messages to OnFunSDKResult, using
 * the handle that init registers.
 */
object UploadManager: IFunSDKResult {

    /**
     * At most five uploads run at once; each task holds its thread blocked in call.execute until
     * the server answers or the call is cancelled.
     */
    val uploadExecutor = Executors.newFixedThreadPool(5)

    /**
     * Five download threads; each stays busy for the whole byte-copy loop of one file.
     */
    val downloadExecutor = Executors.newFixedThreadPool(5)

    /**
     * Toasts, dialogs and listener callbacks are posted here because uploads and downloads report
     * from worker threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Iterated only inside main-thread posts, so listeners are notified on the main thread.
     */
    val listeners: HashSet<UploadListener> = HashSet()

    /**
     * Keyed by the record object, so lookups depend on LocalUploadRecord equality. An entry exists
     * only from call creation until the upload method's finally block, which is the window in
     * which cancelUpload, stopUpload and stopAllTasks can abort the call.
     */
    val uploadingRecords: ConcurrentHashMap<LocalUploadRecord, Call> = ConcurrentHashMap()

    /** Records queued for upload; a concurrent set, as the upload workers change it while the app reads it. */
    val pendingRecords: MutableSet<LocalUploadRecord> = ConcurrentHashMap.newKeySet()

    /**
     * Keys are file codes for regular downloads and save paths for m3u8 downloads. A key present
     * with true means that download is in progress. notifyAllDownloadsDone and releaseWakeLock act
     * only when this map is empty.
     */
    val downloadingFiles = ConcurrentHashMap<String, Boolean>()

    /**
     * Null means no lock is held; acquireWakeLock and releaseWakeLock are synchronized so exactly
     * one lock is created and released.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Every request in this object shares this client; all three timeouts are 600 seconds, so long
     * multipart bodies and large downloads are not cut off by the client.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(10 * 60, TimeUnit.SECONDS)
        .connectTimeout(10 * 60, TimeUnit.SECONDS)
        .writeTimeout(10 * 60, TimeUnit.SECONDS)
        .build()

    /**
     * FunSDK handle for this object, passed to MediaDownloadM3u8ByUrl so its results reach
     * OnFunSDKResult.
     */
    private var hDownloadListener: Int = 0

    /**
     * Uptime of the last progress flush; updateProgress flushes only when more than 1000 ms have
     * passed since this value.
     */
    private var lastRefreshUiTime: Long = 0L

    /**
     * Newest progress per file path since the last flush. A later update for the same path
     * overwrites the earlier one, so only the latest value is written. uploadSuccess and
     * handleUploadError remove a path's entry.
     */
    private val progressMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    /**
     * Text and wall-clock time of the last toast; showToast drops the same text if it comes again
     * within 1000 ms.
     */
    private var lastShowToast: Pair<String, Long> = Pair("", 0)

    /**
     * Registering at first use means the SDK handle exists before any m3u8 download starts.
     * Setting the time makes the first progress flush wait one second.
     */
    init {
        hDownloadListener = FunSDK.GetId(hDownloadListener, this)
        lastRefreshUiTime = SystemClock.uptimeMillis()
    }


    fun addUploadListener(uploadListener: UploadListener) {
        listeners.add(uploadListener)
    }


    /**
     * A null listener is ignored.
     */
    fun removeUploadListener(uploadListener: UploadListener?) {
        if (uploadListener != null) {
            listeners.remove(uploadListener)
        }
    }

    /**
     * 直接上传
     */
    fun uploadFileWithMemberCheck(
        activity: BaseActivity,
        master: Boolean,
        file: File
    ) {

        // Returns silently when the cloud switch is off; nothing is uploaded and no callback
        // exists to report it.
        if (!CloudMemberData.isCloudEnabled()) {
            return
        }

        // once is true, so the check stops quietly when sync is off, and the expiry and space
        // dialogs appear at most once per day. The empty failure lambda means a failed account
        // query gives no feedback here.
        checkCloudMemberAndSpace(true,activity, file.length(),
            {
                uploadNewFile(file,master)
            }, {})

    }

    /**
     * 插入数据库
     */
    fun uploadFilesWithMemberCheck(
        once: Boolean,
        activity: BaseActivity,
        mediaInfos: List<File>,
        bigFile: Boolean,
        callback: UploadCallback?
    ) {

        // Sums the sizes of all files with non-empty paths for the space check. Example: files of
        // 3 MB and 5 MB give 8 MB, compared with the space left. An exception stops the sum early
        // but the method continues.
        var uploadSize: Long = 0
        try {
            mediaInfos.forEach {
                if (!TextUtils.isEmpty(it.path)) {
                    uploadSize += File(it.path).length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With the switch off, the method only logs; callback is not invoked.
        if (!CloudMemberData.isCloudEnabled()) {
            Log.e("tag1", "云盘开关未开启")
            return
        }

        checkCloudMemberAndSpace(once, activity, uploadSize,
            {
                // Counts files still being handled. Each database task decrements it, and only the
                // task that reaches zero dismisses the dialog and calls onComplete. With three
                // files the count goes 3, 2, 1, 0, and the third finisher posts. An empty list
                // starts at 0 and runs no task, so onComplete never fires.
                val left = AtomicInteger(mediaInfos.size)

                mediaInfos.forEach {
                    // Runs on the database executor because queryRecordByPath performs a Room
                    // query on the calling thread.
                    LocalUploadRecordDataBase.executor.execute {
                        // No row for this path means a new record is inserted and uploaded. An
                        // existing row is resumed instead, so the same path is not inserted twice.
                        val r = queryRecordByPath(it.absolutePath)
                        if (r == null) {
                            dispatchUpload(
                                LocalUploadRecord(it.absolutePath, bigFile, UploadState.STATE_UPLOAD.code),
                                bigFile, it, true
                            )
                        } else {
                            // A finished file restarts from zero progress. resumeUpload ignores
                            // records already in STATE_UPLOAD, so a file that is uploading now is
                            // not queued again.
                            if (UploadState.STATE_FINISH.code == r.state) {
                                r.progress = 0
                            }
                            resumeUpload(r)
                        }
                        // Decremented once the record is dispatched, not once it finishes
                        // uploading. onComplete therefore means every file is queued, not that
                        // every file is uploaded.
                        val remaining = left.decrementAndGet()
                        if(remaining  == 0){
                            LogUtils.log("UploadManager","插入数据库完成")
                            mainHandler.post {
                                LoadingDialog.getInstance(activity).dismiss()
                                callback?.onComplete("")
                            }
                        }
                    }
                }

            },
            {
                // Decides the failure toast: a connected and available network shows the
                // upload-failed text; otherwise it shows the not-connected text.
                val mConnectivityManager =
                    MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val netInfo = mConnectivityManager?.activeNetworkInfo
                if (netInfo != null && netInfo.isConnected && mConnectivityManager?.activeNetworkInfo?.isAvailable == true) {
                    ToastUtils.showMessage(FunSDK.TS("Upload_F"))
                } else {
                    ToastUtils.showMessage(FunSDK.TS("network_not_connected"))
                }
            }
        )


    }

    /**
     * Inserts on the database executor and calls the callback on that same thread: true after the
     * insert, false if it throws. If no DAO is returned, no insert happens and the callback still
     * gets true.
     */
    fun addRecordAsync(
        localUploadRecord: LocalUploadRecord,
        addResultCallback: (Boolean) -> Unit
    ) {
        LocalUploadRecordDataBase.executor.execute {
            try {
                getRecordDao()?.insert(localUploadRecord)
                addResultCallback.invoke(true)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.log("UploadManager", "addUploadRecordToDB 错误")
                addResultCallback.invoke(false)
            }
        }
    }

    /**
     * Resumable upload, run on an upload thread. It asks the server for its stored offset, treats
     * a matching size as already done, and otherwise posts the file with the offset and size in
     * headers. The finally block always clears the record from both maps.
     */
    private fun uploadWithOffset(file: File, uploadRecord: LocalUploadRecord) {

        try {
            // First stop check, made before the offset request costs a network round trip.
            if (checkStopTask(uploadRecord)) {
                return
            }

            val offset = getUploadOffset(uploadRecord)

            // A failed or empty offset query stores 0 on the record.
            uploadRecord.offset = offset?:0L

            // A missing file gets one 500 ms wait and a recheck. A second miss reports code 4041,
            // which makes handleUploadError show the message text itself.
            if (!file.exists()) {
                Thread.sleep(500)
            }

            if (!file.exists()) {
                handleUploadError(FunSDK.TS("File_Not_Exist"), uploadRecord, 4041)
                return
            }
            val localFileSize = file.length()
            // An offset equal to the local length means the server already holds every byte, so
            // the record is finished without sending anything. Example: a 10,485,760-byte file
            // with offset 10,485,760 goes straight to uploadSuccess.
            if (offset != null) {
                if (localFileSize == offset) {
                    uploadSuccess(uploadRecord)
                    return
                }
            }
            LogUtils.log("UploadManager","准备上传 ${file.name}  size = ${file.length()}  offset = $offset")

            // The file part streams through ProgressRequestBody, which is given the record. The
            // other form fields identify the file by name, uuid, user and source type.
            val fileBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    DimenUtils.getFileName(file),
                    ProgressRequestBody(file, uploadRecord)
                ).addFormDataPart(
                    "contents_id",
                    "0"
                ).addFormDataPart(
                    "file_name",
                    DimenUtils.getFileName(file)
                ).addFormDataPart(
                    "file_uuid",
                    AlarmPushHelper.getFileUuid(file.absolutePath)
                ).addFormDataPart(
                    "uid",
                    DataCenter.getUserId()
                ).addFormDataPart(
                    "source_type",
                    uploadRecord.countFileType().toString()
                ).build()

            // The headers repeat the form metadata and add the total file size and the
            // server-reported offset.
            val request: Request =
                Request.Builder()
                    .header(
                        "Content-Type",
                        "multipart/form-data"
                    ).header(
                        "Authorization", DataCenter.getInstance().getAccessToken()
                    ).header(
                        "contents_id",
                        "0"
                    ).header(
                        "file_name",
                        DimenUtils.getFileName(file)
                    ).header(
                        "file_size",
                        file.length().toString()
                    ).header(
                        "offset",
                        offset.toString()
                    ).header(
                        "file_uuid",
                        AlarmPushHelper.getFileUuid(file.absolutePath)
                    ).header(
                        "uid",
                        DataCenter.getUserId()
                    ).header(
                        "source_type",
                        uploadRecord.countFileType().toString()
                    ).url("https://cloud-drive.example:5636/file/uploadvideo")
                    .post(fileBody)
                    .build()

            val client =
                httpClient
            val call = client.newCall(request)
            // Registered before the second stop check, so a stop arriving from now on finds this
            // call in the map and can cancel it.
            uploadingRecords[uploadRecord] = call

            // Each upload asks for the wake lock, but only the first actually acquires it.
            acquireWakeLock()

            // Catches a stop that arrived during the offset request. The early return still runs
            // finally, which clears the maps and may release the wake lock.
            if(checkStopTask(uploadRecord)){
                return
            }

            // Blocks this thread. cancel() from stopUpload, cancelUpload or stopAllTasks makes it
            // throw into the catch below, and handleUploadError shows no toast for a stopped
            // record.
            val response = call.execute()


            // The HTTP status is not checked; success depends only on the parsed body carrying
            // code 200.
            val json = response.body()?.string()
            val result = parseResult<Any>(json)
            if (result != null) {
                if (200 == result.code) {
                    LogUtils.log("UploadManager", "上传成功")
                    uploadSuccess(uploadRecord)
                } else {
                    handleUploadError(result.msg, uploadRecord, result.code)
                    LogUtils.log("UploadManager", "上传失败 $json")
                }
            } else {
                // Reached when the body is empty or not parseable. Message and code are both null,
                // so handleUploadError shows no toast but still sets the error state and calls
                // onError.
                handleUploadError(result?.msg, uploadRecord, result?.code)
                LogUtils.log("UploadManager", "上传失败 $json")
            }

        } catch (e: Exception) {
            LogUtils.log("UploadManager", "上传失败 ${e.message}")
            handleUploadError(e.message, uploadRecord)
            e.printStackTrace()
        } finally {
            uploadingRecords.remove(uploadRecord)
            pendingRecords.remove(uploadRecord)
            releaseWakeLock()
        }
    }

    /**
     * 单个文件
     */

    fun uploadNewFile(file: File, master: Boolean) {
        dispatchUpload(
            LocalUploadRecord(file.absolutePath, master, UploadState.STATE_UPLOAD.code),
            master, file, true
        )
    }


    /**
     * 重新上传任务
     */
    fun resumeUpload(item: LocalUploadRecord) {

        // Records already in STATE_UPLOAD are ignored, so a running or queued upload is never
        // queued a second time.
        if (item.state != UploadState.STATE_UPLOAD.code) {
            enqueueUpload(item)
        }
    }

    /**
     * Sets the state in memory first, so a second resumeUpload call made at once already sees
     * STATE_UPLOAD. updateRecordStateAsync queues its own task on the same executor, so dispatch
     * runs in a later task once the row is updated, without inserting it again.
     */
    private fun enqueueUpload(uploadRecord: LocalUploadRecord) {
        uploadRecord.state = UploadState.STATE_UPLOAD.code
        LocalUploadRecordDataBase.executor.execute {
            try {
                updateRecordStateAsync(uploadRecord) {
                    dispatchUpload(uploadRecord, uploadRecord.isBigFile, File(uploadRecord.path), false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With saveToDB the upload is queued from the insert callback. That happens whether the insert
     * succeeded or failed, since the callback ignores its Boolean.
     */
    private fun dispatchUpload(
        record: LocalUploadRecord,
        master: Boolean,
        file: File,
        saveToDB: Boolean
    ) {
        if (saveToDB) {
            addRecordAsync(record) {
                queueUploadTaskNow(master, file, record)
            }
        } else {
            queueUploadTaskNow(master, file, record)
        }
    }

    /**
     * 删除任务
     */
    fun cancelUpload(item: LocalUploadRecord) {
        // Marked stopped before cancelling, so the error path keeps the STOP state and shows no
        // toast. A queued record that has not started yet ends at its next checkStopTask.
        item.state = UploadState.STATE_STOP.code
        uploadingRecords[item]?.cancel()
        deleteUploadRecord(item)
    }

    /**
     * The try covers only submitting the task; an exception inside the delete task is not caught
     * here.
     */
    fun deleteUploadRecord(uploadRecord: LocalUploadRecord) {
        try {
            LocalUploadRecordDataBase.executor.execute {
                getRecordDao()?.deleteByPath(uploadRecord.path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("UploadManager", "deleteUploadTask 错误")
        }
    }

    /**
     * 停止任务
     */
    fun stopUpload(item: LocalUploadRecord) {
        // Aborts the running call, if any, through uploadingRecords.
        item.state = UploadState.STATE_STOP.code
        uploadingRecords[item]?.cancel()

        // Writes STOP to the database for the matching queued record, so checkStopTask's row
        // lookup also sees it.
        pendingRecords.forEach {
            if (it == item) {
                it.state = UploadState.STATE_STOP.code
                updateRecordStateAsync(it)
            }
        }
    }

    /**
     * The record joins pendingRecords before submission, so stopAllTasks can mark records that are
     * still waiting for a free thread.
     */
    private fun queueUploadTaskNow(
        bigFile: Boolean,
        file: File,
        localUploadRecord: LocalUploadRecord
    ) {
        pendingRecords.add(localUploadRecord)
        uploadExecutor.execute {
            // Big files use the offset-based endpoint; all others are sent whole, with no offset
            // query and no existence retry.
            if (bigFile) {
                uploadWithOffset(file, localUploadRecord)
            } else {
                uploadFile(file, localUploadRecord)
            }
        }
    }

    /**
     * Whole-file upload. Unlike uploadWithOffset it checks for a stop only once, after building
     * the request and before registering the call.
     */
    private fun uploadFile(file: File, uploadRecord: LocalUploadRecord) {

        try {

            val fileBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    DimenUtils.getFileName(file),
                    ProgressRequestBody(file, uploadRecord)
                ).addFormDataPart(
                    "contents_id",
                    "0"
                ).addFormDataPart(
                    "file_name",
                    DimenUtils.getFileName(file)
                ).addFormDataPart(
                    "file_uuid",
                    AlarmPushHelper.getFileUuid(file.absolutePath)
                ).addFormDataPart(
                    "uid",
                    DataCenter.getUserId()
                ).addFormDataPart(
                    "source_type",
                    uploadRecord.countFileType().toString()
                ).build()


            val request: Request =
                Request.Builder()
                    .header("Content-Type", "multipart/form-data")
                    .header(
                        "Authorization", DataCenter.getInstance().getAccessToken()
                    )
                    .url("https://cloud-drive.example/file/upload")
                    .post(fileBody)
                    .build()

            if(checkStopTask(uploadRecord)){
                return
            }
            val client =
                httpClient
            val call = client.newCall(request)
            uploadingRecords[uploadRecord] = call

            acquireWakeLock()

            val response = call.execute()


            val json = response.body()?.string()
            val result = parseResult<Any>(json)
            if(result != null){
                if (200 == result.code) {
                    LogUtils.log("UploadManager","上传成功")
                    uploadSuccess(uploadRecord)
                } else {
                    handleUploadError(result.msg, uploadRecord,result.code)
                    LogUtils.log("UploadManager","上传失败 $json")

                }
            }else{
                handleUploadError(result?.msg,uploadRecord,result?.code)
                LogUtils.log("UploadManager","上传失败 $json")
            }

        } catch (e: Exception) {
            LogUtils.log("UploadManager", "上传失败 ${e.message}")
            e.printStackTrace()
            handleUploadError(e.message, uploadRecord)
        } finally {
            uploadingRecords.remove(uploadRecord)
            pendingRecords.remove(uploadRecord)

            releaseWakeLock()
        }

    }


    /**
     * 获取上传的 offset
     */
    private fun getUploadOffset(uploadRecord: LocalUploadRecord): Long? {

        var offset: Long? = null
        try {
            val params = HashMap<String, String>()
            params["uid"] = DataCenter.getUserId()
            params["file_name"] = (DimenUtils.getFileName(File(uploadRecord.path)).toString())
            params["file_uuid"] = AlarmPushHelper.getFileUuid(uploadRecord.path).toString()
            // A null media type leaves the body untyped; the Content-Type header set below
            // declares it as JSON.
            val body =
                RequestBody.create(null, JSON.toJSONString(params))


            val request: Request =
                Request.Builder()
                    .header("Content-Type", "application/json")
                    .header(
                        "uid",
                        DataCenter.getUserId()
                    )
                    .header(
                        "Authorization", DataCenter.getInstance().getAccessToken()
                    )
                    .url("https://cloud-drive.example/file/uploadoffset")
                    .post(body)
                    .build()
            val response = httpClient.newCall(request).execute()
            val json = response.body()?.string()
            val result = parseResult<Any>(json)
            if (result != null) {

                val data = result.data as Double?
                if (data != null) {
                    offset = data.toLong()
                }
            }
            return offset
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 解析
     */

    private fun <T> parseResult(json: String?): BaseResponse<T>? {

        return try {
            LogUtils.log("UploadManager", "response = $json")
            Gson().fromJson<BaseResponse<T>>(json.toString(), BaseResponse::class.java)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogUtils.log("UploadManager", "上传失败")
            null
        }
    }


    /**
     * 上传成功
     */
    private fun uploadSuccess(uploadRecord: LocalUploadRecord?) {
        // Marks the record finished, saves the state, and posts a CloudDiskUploadSuccessEvent
        // carrying the file path.
        try {
            uploadRecord?.let {
                it.state = UploadState.STATE_FINISH.code
                updateRecordStateAsync(uploadRecord)
                EventBusHelper.getDefault().post(CloudDiskUploadSuccessEvent(uploadRecord.path))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogUtils.log("UploadManager", "uploadSuccess 错误")
        }
        // Drops any buffered progress so the next flush does not write a stale value for this
        // path.
        progressMap.remove(uploadRecord?.path ?: "")
        mainHandler.post{
            // 没有进行中的上传任务时取消通知
            if (uploadingRecords.size == 0) {
                NotificationUtils.cancel(MyApplication.getInstance(), 10086)
            }
            // Listeners get onStart with the finished record.
            uploadRecord?.let { r ->
                listeners.forEach {
                    it.onStart(r)
                }
            }
        }
    }


    /**
     * Stopped records keep STATE_STOP; any other record becomes STATE_ERROR. Toasts: code 4041
     * shows msg itself. Any other non-empty msg, except "Canceled" and "Socket closed", shows the
     * generic failure text. An empty or filtered msg shows that text only with code 434. Example:
     * server code 500 with msg "x" gives the generic toast. checkStopTask passes "" and no code,
     * so it gives none. onError runs for every non-null record.
     */
    private fun handleUploadError(msg: String?, uploadRecord: LocalUploadRecord?, code: Int? = null) {
        progressMap.remove(uploadRecord?.path ?: "")
        if (uploadRecord != null && uploadRecord.state != UploadState.STATE_STOP.code) {
            uploadRecord.state = UploadState.STATE_ERROR.code
            updateRecordStateAsync(uploadRecord)
        }

        mainHandler.post{
            if (uploadRecord?.state != UploadState.STATE_STOP.code) {
                if (code != null && 4041 == code) {
                    showToast(msg)
                } else if (!TextUtils.isEmpty(msg)
                    && msg != "Canceled" && msg != "Socket closed"
                ) {
                    showToast(FunSDK.TS("Upload_F"))
                } else {
                    if (code != null && 434 == code) {
                        showToast(FunSDK.TS("Upload_F"))
                    }
                }
            }

            uploadRecord?.let { r ->
                listeners.forEach {
                    it.onError(r)
                }
            }
        }

    }

    /**
     *检查任务是否停止
     */

    private fun checkStopTask(uploadRecord: LocalUploadRecord): Boolean {

        try {
            if (UploadState.STATE_STOP.code == uploadRecord.state) {
                handleUploadError("", uploadRecord)
                return true
            }

            val queryTask = getRecordDao()?.queryByPath(uploadRecord.path)
            if ((queryTask?.size ?: 0) > 0) {
                val task = queryTask!![0]
                LogUtils.log("UploadManager","record = ${task.path} = ${task.state}")
                if (UploadState.STATE_STOP.code == task.state) {
                    handleUploadError("", uploadRecord)
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("UploadManager", "checkStopTask 错误")
        }
        return false
    }

    /**
     * 下载
     */
    fun downloadFile(downloadFileBean: H5DownloadFileBean) {
        // Single-file form of downloadFiles.
        downloadFiles(mutableListOf(downloadFileBean))
    }

    /**
     * Shows the start toast on the main thread, then sorts the beans into two groups. m3u8 videos
     * (isM3u8 and not a picture) go through FunSDK. Other files are skipped when
     * checkExistingDownload reports them invalid, in progress or already saved. With nothing left
     * to do, notifyAllDownloadsDone gives the finished toast at once.
     */
    fun downloadFiles(downloads: List<H5DownloadFileBean>) {
        mainHandler.post {
            ToastUtils.showMessage(FunSDK.TS("Download_Start"))
        }
        val m3u8s: MutableList<H5DownloadFileBean> = ArrayList()
        val files: MutableList<H5DownloadFileBean> = ArrayList()
        for (fileBean in downloads) {
            if (fileBean.isM3u8 && !fileBean.isPic) {
                m3u8s.add(fileBean)
            } else if (!checkExistingDownload(fileBean)) {
                files.add(fileBean)
            }
        }
        if (files.size == 0 && m3u8s.size == 0) {
            notifyAllDownloadsDone()
        } else {
            for (fileBean in files) {
                startDownload(
                    fileBean.fileCode,
                    fileBean.fileType,
                    fileBean.fileName,
                    fileBean.fileSize
                )
            }
            if (m3u8s.size > 0) {
                downloadM3u8Files(m3u8s)
            }
        }
    }

    private fun downloadM3u8Files(filesUrl: List<H5DownloadFileBean>) {
        for (fileBean in filesUrl) {
            downloadSingleM3u8(fileBean)
        }
    }

    /**
     * The map key is the save path, not a file code, so the code-based checks never match m3u8
     * downloads. OnFunSDKResult removes the key using the path the SDK reports.
     */
    private fun downloadSingleM3u8(fileBean: H5DownloadFileBean) {
        val savePath = FileStorage.getInstance(MyApplication.getInstance()).newM3u8FilePath()
        downloadingFiles[savePath] = true
        FunSDK.MediaDownloadM3u8ByUrl(hDownloadListener, fileBean.playUrl, savePath, 0)
    }

    /**
     * Returns early on an empty or already-downloading code. A saved file whose length equals
     * fileSize is opened or scanned without a download. Any other saved file is resumed from its
     * current length, and a code with no saved path gets a new name of the form
     * uuid_millis.extension. Example: fileSize 2,000,000 with 800,000 bytes on disk resumes at
     * byte 800,000.
     */
    fun startDownload(
        fileCode: String, fileType: String = "img", fileName: String, fileSize: Long = 0L,
        videoType: Int = 0, playUrl: String? = null, needPlay: Boolean = false, context: Activity? = null
    ) {
        if (TextUtils.isEmpty(fileCode)) {
            return
        }

        if (downloadingFiles[fileCode]?:false) {
            return
        }

        var file: File? = null
        val existingPath = SPUtils.getInstance().getString(fileCode)
        if (!TextUtils.isEmpty(existingPath) && File(existingPath).exists()) {
            file = File(existingPath)
            if (fileSize == file.length()) {
                if (needPlay) {
                    openDownloadedFile(existingPath, videoType, context, fileType)
                } else {
                    notifyAllDownloadsDone()
                    scanMediaFile(fileType, file)
                }
                return
            }
        } else {
            file = File(
                FileStorage.getInstance(MyApplication.getInstance().applicationContext).cloudDownloadPath,
                UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + "." + FileUtils2.getExtension(
                    File(fileName)
                )
            )
            // The path is stored before downloading, so a later attempt resumes into the same
            // file.
            SPUtils.getInstance().put(fileCode, file.absolutePath)
        }
        // Marked before the task is submitted, so a second call for this code returns at the
        // in-progress check.
        downloadingFiles[fileCode] = true
        acquireWakeLock()
        // The loading toast appears only when a file is opened after download and is larger than
        // 1,048,576 bytes.
        if (needPlay && fileSize > 1024 * 1024L) {
            mainHandler.post { showToast(FunSDK.TS("Loading")) }
        }

        val downloadFile: File = file
        downloadExecutor.execute {
            var isSuccess = false //是否下载成功
            var inputStream: InputStream? = null
            var raf: RandomAccessFile? = null
            try {
                // Prefers the server's download_url and falls back to playUrl. If both are empty,
                // the exception below ends the task through catch and finally.
                val fileInfo = fetchCloudRecord(fileCode)
                val downloadUrl = fileInfo?.download_url ?: playUrl

                if (downloadUrl.isNullOrEmpty()) {
                    throw java.lang.RuntimeException("downloadUrl is null")
                }

                var localFileSize = downloadFile.length()

                //上一次下载的文件大小
                var offset = localFileSize//记录已经下载了多少字节


                // Asks for bytes from the current local length; an empty file asks for "bytes=0-",
                // the whole body.
                val request: Request =
                    Request.Builder()
                        .header(
                            "RANGE",
                            "bytes=$offset-"
                        )
                        .url(downloadUrl)
                        .build()
                LogUtils.log("UploadManager", "start Download...${downloadUrl}")

                val response = httpClient.newCall(request).execute()
                // A non-2xx status is thrown after closing the response; finally still clears the
                // in-progress key and the wake lock.
                if (!response.isSuccessful) {
                    response.close()
                    throw java.lang.RuntimeException("download failed ${response.code()}")
                }

                raf = RandomAccessFile(downloadFile, "rwd")
                // A resumed request answered with anything but 206 is treated as a full body, so
                // the file is truncated and written from the start rather than appended to old
                // bytes.
                if (offset > 0 && response.code() != 206) {
                    offset = 0L
                    localFileSize = 0L
                    raf.setLength(0)
                }
                inputStream = response.body()?.byteStream()

                inputStream?.let { inputStream ->
                    val total =
                        response.body()!!.contentLength() + localFileSize //当前下载文件的总字节数
                    LogUtils.log("UploadManager", "totalSize = $total")
                    // An empty body means nothing is left to fetch, so the download counts as
                    // successful without writing.
                    if (total == localFileSize) {
                        LogUtils.log("UploadManager", "已经下载完毕 无需下载")
                        isSuccess = true
                    } else {
                        LogUtils.log("UploadManager", "localFileSize = $localFileSize")

                        val buffer = ByteArray(8 * 1024) //一次读取8kb

                        var len = 0
                        var currentLen = 0L //当前读取的长度
                        // When resuming, writing starts at the old end and the old bytes count
                        // toward progress. Example: currentLen 1,000,000 of total 2,000,000 gives
                        // progress 50.
                        if (localFileSize > 0) {//表示需要断点续传 进入
                            currentLen += localFileSize
                            LogUtils.log("UploadManager", "进入断点续传逻辑 skipLength = $localFileSize")
                            raf.seek(offset)
                        }

                        // Copies 8 KB at a time until read returns -1. The file was opened in
                        // "rwd" mode, so each write reaches storage before the call returns.
                        while (inputStream.read(buffer).also {
                                len = it
                            } >= 0) {
                            raf.write(buffer, 0, len)
                            currentLen += len
                            val progress = currentLen * 100 / total
                            LogUtils.log("UploadManager", "progress = $progress")
                        }
                        isSuccess = true

                        // Downloads opened for playback are not added to the gallery; finally
                        // opens them instead.
                        if (!needPlay) {
                            scanMediaFile(fileType, downloadFile)
                        }
                        LogUtils.log("UploadManager", "size = $currentLen")
                    }
                }
            } catch (e: java.lang.Exception) {
                isSuccess = false
                e.printStackTrace()

                mainHandler.post{
                    if ("downloadUrl is null" == e.message) {
                        showToast(FunSDK.TS("download_failure"))
                    } else {
                        showToast(FunSDK.TS("download_failure"))
                    }
                }

            } finally {
                LogUtils.log("UploadManager", "下载任务结束")
                downloadingFiles.remove(fileCode)
                releaseWakeLock()
                if (isSuccess && !needPlay) {
                    notifyAllDownloadsDone()
                }
                try {
                    inputStream?.close()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }


                try {
                    raf?.close()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                // Playback downloads open only after the streams are closed and only on success.
                if (needPlay && isSuccess) {

                    openDownloadedFile(downloadFile.absolutePath, videoType, context, fileType)
                }
            }
        }
    }

    fun openDownloadedFile(filePath: String, videoType: Int, context: Activity?, fileType: String?) {
        // Without an activity or a path, nothing opens. The rest is posted because callers reach
        // here from download threads.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return
        }

        mainHandler.post {
            val date =
                FunSDK.JPGHead_Read_Exif(filePath)
            // A picture ("img"/"image", as scanMediaFile reads fileType) opens in the image viewer;
            // a video, or a picture carrying the SDK's exif header (JPGHead_Read_Exif finds it),
            // opens in the video player, as the local media list does.
            if (("image" == fileType || "img" == fileType) && date == null) {
                val intent = Intent(context, LocalImageShowActivity::class.java)
                intent.putExtra("iamgePath", filePath)
                intent.putExtra("isUrl", true)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, LocalVideoActivity::class.java)
                intent.putExtra("filePath", filePath)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Shows the finished toast only when no regular or m3u8 download is left, so a batch ends with
     * one toast.
     */
    private fun notifyAllDownloadsDone() {
        if (downloadingFiles.size == 0) {
            mainHandler.post {
                showToast(FunSDK.TS("Save_LocalPhotos_Success"))
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Synchronized
    private fun acquireWakeLock() {
        if (wakeLock != null) {
            return
        }
        val pm = MyApplication.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock =
            pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "DownloadTaskActivity")
        wakeLock?.acquire()
        LogUtils.log("UploadManager", "获取电源")
    }

    @Synchronized
    private fun releaseWakeLock() {
        if (wakeLock != null && uploadingRecords.size == 0 && downloadingFiles.size == 0) {
            LogUtils.log("UploadManager", "释放电源")
            wakeLock?.release()
            wakeLock = null
        }
    }

    /**
     * Drops a repeat of the last text within 1000 ms. Example: "Upload_F" at 0 ms is shown, again
     * at 600 ms it is dropped, and at 1,200 ms it is shown. Empty text is never deduplicated, and
     * null is shown but not remembered.
     */
    private fun showToast(msg: String?) {

        if (!TextUtils.isEmpty(msg) && msg == lastShowToast.first) {

            if(System.currentTimeMillis() - lastShowToast.second < 1000){
                return
            }
        }
        if (msg != null) {
            lastShowToast = Pair(msg, System.currentTimeMillis())
        }

        ToastUtils.showMessage(msg)
    }

    /**
     * 检查是否已经下载
     */
    fun checkExistingDownload(fileBean: H5DownloadFileBean): Boolean {
        try {
            if (TextUtils.isEmpty(fileBean.fileCode)) {
                mainHandler.post {
                    showToast("error")
                }
                return true
            }
            if (downloadingFiles[fileBean.fileCode] == true) {
                mainHandler.post {
                    showToast(FunSDK.TS("downloading"))
                }
                return true
            }
            val existingPath = SPUtils.getInstance().getString(fileBean.fileCode)
            val existingFile = File(existingPath)
            if (!TextUtils.isEmpty(existingPath) && existingFile.exists() && existingFile.length() == fileBean.fileSize) {
                mainHandler.post {
                    scanMediaFile(fileBean.fileType, existingFile)
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun scanMediaFile(fileType: String?, existingFile: File) {
        // Only "image" and "img" are copied into Pictures; every other type, including null, is
        // scanned as video.
        if ("image" == fileType || "img" == fileType) {
            FileStorage.copyImageToPictures(
                MyApplication.getInstance().applicationContext,
                existingFile.absolutePath
            )
        } else {
            FileStorage.scanVideoFile(
                MyApplication.getInstance().applicationContext,
                existingFile.absolutePath
            )
        }
    }


    /**
     * Passes needPlay true, so the file opens after download and no gallery scan or finished toast
     * follows. A null activity does nothing.
     */
    fun downloadFromActivity(
        context: FragmentActivity?, fileBean: H5DownloadFileBean
    ) {
        if (context == null) {
            return
        }
        startDownload(
            fileBean.fileCode,
            fileBean.fileType,
            fileBean.fileName,
            fileBean.fileSize,
            fileBean.videoType,
            fileBean.playUrl,
            true,
            context
        )
    }

    override fun OnFunSDKResult(msgObj: Message?, msgContent: MsgContent?): Int {

        if (msgObj == null || msgContent == null) {
            return 0
        }

        // For what 5117, msgContent.str is used as the finished file's path: it is scanned, the
        // key that downloadSingleM3u8 stored is removed, and the finished toast may follow. What
        // 5118 only logs arg3. Every path returns 0.
        when (msgObj.what) {
            5117 -> {
                FileStorage.scanVideoFile(MyApplication.getInstance(), msgContent.str)
                downloadingFiles.remove(msgContent.str)
                notifyAllDownloadsDone()
            }
            5118 -> {
                LogUtils2.logWarn("tag1","下载中" + msgContent.arg3)
            }
        }
        return 0
    }

    /**
     * 更新进度
     */
    @Synchronized
    fun updateProgress(uploadRecord: LocalUploadRecord) {


        try {
            if (uploadRecord.progress == 1) {
                return
            }
            val current = SystemClock.uptimeMillis()

            // Buffers the value. More than 1000 ms after the last flush, every buffered entry is
            // written to the database on the calling thread. Example: file A reported at 30 and
            // then 45 within one second has only 45 written.
            progressMap.put(uploadRecord.path,uploadRecord.progress)

            //1秒刷新一次
            if (current - lastRefreshUiTime > 1000) {
                lastRefreshUiTime = current
                progressMap.entries.forEach {
                    LogUtils.log("UploadManager","progress = ${it.value}")
                    getRecordDao()?.updateProgress(it.key,it.value)
                }

                // A copy goes to listeners so clearing progressMap does not empty the map they
                // receive in the posted callback.
                val map = ConcurrentHashMap<String,Int>()
                progressMap.entries.forEach{
                    map[it.key] = it.value
                }
                progressMap.clear()
                mainHandler.post{
                    listeners.forEach{
                        it.onProgress(map)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("UploadManager", "updateProgress 错误")
        }

    }

    /**
     * Runs the Room query on the calling thread. A null path, no row or an exception all give
     * null; several rows give the first.
     */
    fun queryRecordByPath(path: String?): LocalUploadRecord? {
        path ?: kotlin.run {
            return null
        }
        try {
            val recordDao = getRecordDao()
            val queryTask = recordDao?.queryByPath(path)
            if (queryTask != null && queryTask.isNotEmpty()) {
                return queryTask[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("UploadManager", "queryTask 错误")
        }
        return null
    }


    /**
     * Fetches the DAO from the database singleton on every call.
     */
    fun getRecordDao(): LocalUploadRecordDao? {
        return LocalUploadRecordDataBase.getInstance(MyApplication.getInstance()).localUploadRecordDao
    }

    /**
     * 查询云端文件记录
     */

    private fun fetchCloudRecord(fileCode: String): UploadedCloudRecord? {

        try {

            val params = HashMap<String, String>()
            params["uid"] = DataCenter.getUserId()
            params["file_code"] = UrlCodec.decode(fileCode)
            val body =
                RequestBody.create(null, JSON.toJSONString(params))

            val request: Request =
                Request.Builder()
                    .header("Content-Type", "application/json")
                    .header(
                        "Authorization", DataCenter.getInstance().getAccessToken()
                    )
                    .url("https://cloud-drive.example/file/download")
                    .post(body)
                    .build()
            val response = httpClient.newCall(request).execute()
            val json = response.body()?.string()
            LogUtils.log("UploadManager", "response = $json")
            val result: BaseResponse<List<UploadedCloudRecord>>? = try {
                Gson().fromJson<BaseResponse<List<UploadedCloudRecord>>>(
                    json,
                    object : TypeToken<BaseResponse<List<UploadedCloudRecord>>>() {}.type
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }
            return result?.data?.get(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 检查空间限制
     */
    fun checkCloudMemberAndSpace(once : Boolean,activity: BaseActivity, uploadSize: Long, success: () -> Unit, fail: () -> Unit) {
        val api = ApiFactory.create(CapsApi::class.java)

        val params = HashMap<String, String>()
        params["uid"] = DataCenter.getUserId()
        api.getCloudInfo(params).enqueue(object : RequestCallBack<BaseResponse<CloudInfo?>>(activity.lifecycle) {

            override fun onSuccess(apiResponse: ApiResponse<BaseResponse<CloudInfo?>?>?) {
                apiResponse?.body()?.data?.let {

                    // Caches the account info globally before the checks, so even a rejected
                    // upload refreshes it.
                    CloudMemberData.cloudInfo  = apiResponse.body()?.data

                    apiResponse.body()?.data?.let {

                        if(once){
                            if(!it.syncIs()){
                                return
                            }
                        }

                        if(it.expireIs()){
                            showExpireDialog(activity,once)
                            return
                        }

                        // Multiplies memory_size by 1024³ and subtracts memory_size_used. Example:
                        // memory_size 1 and used 1,000,000,000 leave 73,741,824, so a
                        // 100,000,000-byte upload gets the space dialog.
                        val sizeLeft = it.memory_size*1024*1024*1024 - it.memory_size_used
                        if (sizeLeft < uploadSize) {
                            showSpaceInsufficientDialog(activity,once)
                            return
                        }

                        success()
                    }

                }
            }

            // Dismisses the loading dialog opened by the caller, after running fail.
            override fun onFailure(e: String?) {
                fail()
                LoadingDialog.getInstance(activity).dismiss()
            }

        })
    }

    /**
     * 套餐过期
     */
    fun showExpireDialog(baseActivity : BaseActivity?,z : Boolean) {
        if (baseActivity == null) {
            return
        }

        val sp = SPUtils.getInstance()
        val dateTag = DateUtils.formatDate(System.currentTimeMillis())
        val value = sp.getBoolean("${dateTag}_isShow", false)
        if (z && value) {
            return
        }
        sp.put("${dateTag}_isShow", true)

        val content = "  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Expired")
        val sp2 = SpannableString(content)
        sp2.setSpan(
            TipsSpan(baseActivity, R.drawable.icon_tips_red_error, 2),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        CommonDialogs.showSpannableDialog(
            baseActivity,
            sp2,
            FunSDK.TS("i_know"),
            FunSDK.TS("TR_CLOUD_Go_To_Tenewal"),
            null, { v ->
                EventLogBuilder(EventType.CLICK_DIALOG_CLOUD_DISK_EXPIRE).send()
                BaseH5Activity.launchH5(
                    baseActivity, BaseH5Activity.defaultUrl, "",
                    "buy", "xmc.cloud.disk", DataCenter.getUserId(), H5CloudStoreFragment::class.java
                )
            }, false
        )
    }

    /**
     * 套餐内空间不足提示
     */
    fun showSpaceInsufficientDialog(baseActivity : BaseActivity? ,z : Boolean) {
        if (baseActivity == null) {
            return
        }

        val sp = SPUtils.getInstance()
        val dateTag = DateUtils.formatDate(System.currentTimeMillis())
        val value = sp.getBoolean("${dateTag}_isShowEnough", false)
        if (z && value) {
            return
        }
        sp.put("${dateTag}_isShowEnough", true)


        val content = "  " + FunSDK.TS("TR_CLOUD_Space_Is_Insufficient")
        val sp2 = SpannableString(content)
        sp2.setSpan(
            TipsSpan(baseActivity, R.drawable.icon_tips_red_error, 2),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        CommonDialogs.showSpannableDialog(
            baseActivity,
            sp2,
            FunSDK.TS("i_know"),
            FunSDK.TS("TR_CLOUD_Clean_Up"),
            null, { v ->
                EventLogBuilder(EventType.CLICK_DIALOG_CLOUD_DISK_NO_MEMBER).send()
                BaseH5Activity.launchH5Routing(
                    baseActivity, BaseH5Activity.defaultUrl, "",
                    "cloudStorage", H5CloudStoreFragment::class.java
                )
            }, false
        )
    }
    /**
     * 重新启动
     */
    fun resumeAllTasksAsync(dataUpdateEnd : () -> Unit){
        LocalUploadRecordDataBase.executor.execute {
            try {
                val recodeDao = getRecordDao()
                val stopTasks = recodeDao?.queryByStates(UploadState.STATE_ERROR.code, UploadState.STATE_STOP.code)
                getRecordDao()?.resetAll()
                mainHandler.post { dataUpdateEnd() }
                stopTasks?.forEach { task ->
                    uploadExecutor.execute {
                        enqueueUpload(task)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                LogUtils.log("UploadManager", "allResumeTask 错误")
                mainHandler.post { dataUpdateEnd() }
            }
        }
    }

    /**
     * Marks every queued record STOP in memory so waiting tasks end at checkStopTask, cancels
     * every running call, and then has pauseAll update the rows on the database executor.
     */
    fun stopAllTasks() {
        pendingRecords.forEach {
            it.state = UploadState.STATE_STOP.code
        }
        LogUtils.log("UploadManager", "暂停---${pendingRecords.size}")

        uploadingRecords.values.forEach {
            it.cancel()
        }
        val recodeDao = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance()).localUploadRecordDao
        LocalUploadRecordDataBase.executor.execute {
            try {
                recodeDao.pauseAll()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                LogUtils.log("UploadManager", "allStopTask 错误")
            }
        }

    }

    /**
     * Reads uploadRecord.state when the task runs, not when it is scheduled, so a state change
     * made before then is what gets written. The callback runs on the database executor: true
     * after the update, false if it throws.
     */
    fun updateRecordStateAsync(uploadRecord: LocalUploadRecord, callback: ((Boolean) -> Unit)? = null) {
        LocalUploadRecordDataBase.executor.execute {
            try {
                getRecordDao()?.updateState(uploadRecord.path, uploadRecord.state)
                callback?.invoke(true)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.invoke(false)
                LogUtils.log("UploadManager", "updateState 错误")
            }
        }
    }
}
