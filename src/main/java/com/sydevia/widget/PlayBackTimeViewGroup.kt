/*
 * Keeps a vertical time ruler (scrollView plus playBackTimeView) and a recording-file list
 * (fileScrollView) in step, and shows the time under the cursor in tvTime. A time in minutes is
 * turned into a ruler scroll position by `(1440 - minutes) / gapMinutes * itemHeight`, so scrollY
 * 0 is 24:00 and larger offsets are earlier times. A file-list position is turned back into a time
 * by interpolating inside the file at the scroll offset. While one side is scrolling,
 * `onTouchListener` is installed on the other side so it swallows touches, and `scrollStateFlag`
 * and `ignoreAlign` stop the two scroll callbacks from feeding back into each other. `setFileList`
 * loads data and `setTimeMin` is the shared entry point that moves both views to a given minute.
 */
package com.sydevia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import callbacks.PlaybackCallback
import callbacks.PlaybackController
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import app.binding.ViewPlayBackTimeViewGroupBinding
import common.DateFormatUtils
import ui.playback.DownloadResult
import java.util.Calendar
import app.common.TimeInterval
import app.util.LogUtils2
import utils.dpToPx
import app.util.setVisible

class PlayBackTimeViewGroup : FrameLayout {
    /**
     * Current ruler scale; the gap buttons step it with getPrevious/getNext, and setGapTime stores
     * the result.
     */
    var mTimeGapEnum: TimeInterval = TimeInterval.getDefault()
    /**
     * Time of the last ruler touch, used in onStateChanged to leave the rule panel's visibility
     * unchanged within 250 ms of a touch.
     */
    var lastTouchTime: Long = 0L
    var scrollState: NewNestedScrollView.ScrollState =
        NewNestedScrollView.ScrollState.IDLE// 是否正在滑动中
    /**
     * When true, the next ruler onScrolled is skipped once and the flag is cleared. It is set
     * after the file list settles and picks an item.
     */
    var ignoreAlign: Boolean = false
    /**
     * Passed to every getStartCalendar/getEndCalendar call in this class.
     */
    var mCalendar = Calendar.getInstance()
    var scrollStateFlag: Int = 0//记录recyclerview当前scrollStateChanged状态
    /**
     * Set by setViewVisible(false); keeps onStateChanged from showing clScaleRule again when the
     * ruler goes idle.
     */
    var interactionDisabled = false
    /**
     * Last minute value applied from the file list or setTimeMin; -1f marks that none is pending.
     */
    var pendingOffset = -1f
    /**
     * Size of the label list built by the previous setGapTime call; 0 means no scale has been
     * applied yet.
     */
    var lastListSize: Int = 0
    /**
     * Time text ("HH:mm:ss") saved across a scale change; onLayout or the next ruler scroll
     * applies it once and empties it.
     */
    var currentTimeText = ""
    var selectedTime: String? = null
    var selectedIndex: Int? = null
    /**
     * Top margin given to tvTime in the constructor.
     */
    var timeTextTopMargin: Int = 0

    private var binding: ViewPlayBackTimeViewGroupBinding? = null

    /**
     * Ruler reading at scrollY 0, the top of the ruler.
     */
    private val maxTime = "24:00:00"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewPlayBackTimeViewGroupBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        // Places tvTime's top half of 23dp above the first ruler label's center, falling back to 0
        // when the ruler view is missing.
        binding?.tvTime?.text = maxTime
        (binding?.tvTime?.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            ((binding?.playBackTimeView?.getFirstTextCenter() ?: 0) - dpToPx(23) / 2).also { timeTextTopMargin = it }
        setupListeners()
        // File-list scroll handling: while the list moves the ruler is blocked and follows it;
        // when the list stops, the time under its scroll offset is chosen and applied.
        binding?.fileScrollView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding?.scrollView?.setOnTouchListener(null)
                } else {
                    binding?.scrollView?.setOnTouchListener(onTouchListener)
                }
                // Any non-idle state marks the list as the side that drives the ruler, so the
                // ruler's own onScrolled handler returns early.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    this@PlayBackTimeViewGroup.scrollStateFlag = 1
                    return
                }
                try {
                    val fileView = binding?.fileScrollView
                    val adapterList = fileView?.adapterList
                    if (fileView == null || adapterList == null) return
                    if (adapterList.isEmpty()) return
                    val scrollOffset = fileView.computeVerticalScrollOffset()
                    // Whole rows scrolled past give the row under the offset. Example: offset 250
                    // with itemHeight 100 gives index 2 and offsetInItem 50.
                    val index = scrollOffset / fileView.itemHeight.toInt()
                    // An index past the adapter list falls back to the last entry of listFile, the
                    // full file list.
                    var last: Boolean = index >= adapterList.size
                    var selectItem: H264_DVR_FILE_DATA =
                        if (last) {
                            if (fileView.listFile.isEmpty()) return
                            fileView.listFile.last()
                        } else adapterList[index] as H264_DVR_FILE_DATA
                    val offsetInItem = scrollOffset % fileView.itemHeight.toInt()
                    val startTime = selectItem.getStartCalendar(mCalendar).toMinutes()
                    val endTime = selectItem.getEndCalendar(mCalendar).toMinutes()
                    var finalOffsetMinutes: Float? = null

                    // A row whose start and end both come out as 0 minutes is not a real time
                    // range, so the newest file is used instead and no exact minute is passed on.
                    if (startTime == 0f && endTime == 0f) {
                        if (fileView.listFile.isEmpty()) return
                        selectItem = fileView.listFile.last()
                        last = true
                        finalOffsetMinutes = null
                    } else {
                        // An end before the start means the file crosses midnight, so the range
                        // runs up to 1440. Example: start 1430, end 10 gives an interval of 10
                        // minutes.
                        val interval = ((if (endTime < startTime) 1440f else endTime) - startTime)
                        // The top of a row maps to the file's end and the bottom to its start.
                        // Example: start 600, end 660, itemHeight 100, offsetInItem 25 gives ratio
                        // 0.75 and 645 minutes.
                        val ratio = 1.0f - offsetInItem.toFloat() / fileView.itemHeight.toFloat()
                        val offsetMinutes = startTime + interval * ratio
                        finalOffsetMinutes = offsetMinutes
                        pendingOffset = offsetMinutes
                    }
                    // The fallback file is scrolled into view by its date so that the list lines
                    // up with it.
                    if (last) {
                        fileView.scrollToTime(selectItem.getDate().toMinutes())
                    }

                    fileView.setCurrentItem(
                        selectItem,
                        notifyListener = true,
                        time = finalOffsetMinutes
                    )
                    // Skips the next ruler onScrolled callback once.
                    ignoreAlign = true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs on every idle path, including the early returns, so the ruler handler
                    // is not left blocked.
                    this@PlayBackTimeViewGroup.scrollStateFlag = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only scrolls that happen during a list drag or fling update the time and the
                // ruler.
                if (scrollStateFlag == 1) {
                    updateTimeFromScroll()
                }
            }
        })
    }

    /**
     * Moves both views to the start of the given file.
     */
    private fun applyFileStartTime(selectItem: H264_DVR_FILE_DATA) {
        val startMinutes = selectItem.getStartCalendar(mCalendar).toMinutes()
        setTimeMin(startMinutes)
    }
    /**
     * Shows the text, asks for a layout, then applies the file's start time in a post that runs
     * after that layout.
     */
    private fun updateTextThenApply(s: String, selectItem: H264_DVR_FILE_DATA) {
            binding?.tvTime?.text = s
            LogUtils2.logWarn("tag1","6 text = ${binding?.tvTime?.text?.toString()}")
        // 请求重新布局并在布局完成后应用时间
        this.requestLayout()
        this.post {
            applyDelayedTime(selectItem)
        }
    }

    /**
     * Calls setTimeMin with fromCallback false, so the scroll-state guards and item switching are
     * skipped.
     */
    private fun applyDelayedTime(selectItem: H264_DVR_FILE_DATA) {
        val minutes = selectItem.getStartCalendar(mCalendar).toMinutes()
        setTimeMin(minutes, false)
    }

    /**
     * Does nothing when getPrevious returns null.
     */
    private fun onPrevGapClick(view: View) {
        val currentEnum: TimeInterval = mTimeGapEnum
        currentEnum.getPrevious(currentEnum)?.let { setGapTime(it) }
    }

    private fun onNextGapClick(view: View) {
        val currentEnum: TimeInterval = mTimeGapEnum
        currentEnum.getNext(currentEnum)?.let { setGapTime(it) }
    }

    /**
     * Returns true in all cases, so a view that has onTouchListener installed swallows every
     * touch.
     */
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    fun resetFileView() {
        binding?.fileScrollView?.clearSelection()
    }

    /**
     * Stores the filter and passes it on to the file list.
     */
    fun setSelectedTime(time: String?, index: Int?) {
        selectedTime = time
        selectedIndex = index
        binding?.fileScrollView?.setFilter(time, index)
    }

    /**
     * Loads files into the ruler and the list, then picks a starting file: the first one when its
     * date is today, otherwise the last one. Null input changes nothing. Empty input clears both
     * views and shows no time.
     */
    fun setFileList(
        fileData: List<H264_DVR_FILE_DATA>?,
        whetherRefresh: Boolean,
        index: Int?,
        ) {
        if (fileData == null) {
            return
        }
        // For a load without refresh over a list that already has items, item binding is switched
        // off with a timestamp. setTimeMin(fromCallback = true) switches it back on and redraws
        // the list.
        if (!whetherRefresh) {
            val size = binding?.fileScrollView?.listFile?.size ?: 0
            if (size > 0) {
                binding?.fileScrollView?.isCanBindItemPair = (
                    Pair(
                        false,
                        System.currentTimeMillis()
                    )
                )
                LogUtils2.logWarn("tag1", "设置开关")
            }
        }
        binding?.playBackTimeView?.setData(fileData, index)
        binding?.fileScrollView?.setData(fileData)
        // The playing item is cleared here and set again below only on the non-refresh path.
        binding?.fileScrollView?.currentPlayItem = null
        if (fileData.isEmpty()) {
            return
        }
        var selectItem: H264_DVR_FILE_DATA? = fileData[0]
        // 如果不是今天，取列表最后一条
        val formatDate: String? = selectItem?.let {
            DateFormatUtils.format(
                it.getDate(),
                "yyyy-MM-dd"
            )
        }
        if (DateFormatUtils.format(Calendar.getInstance(), "yyyy-MM-dd") != formatDate) {
            selectItem = fileData.last()
        }
        selectItem?.let {
            val formatTime = DateFormatUtils.format(
                it.getDate(),
                "HH:mm:ss"
            )
            binding?.tvTime?.text = formatTime
            LogUtils2.logWarn("tag1","5 text = ${binding?.tvTime?.text?.toString()}")
            pendingOffset = -1f
            // A refresh only moves both views to the chosen file, after the current pass. A first
            // load also marks the file as playing, with the listener notified, then sets the text
            // again and repositions after the next layout.
            if (whetherRefresh) {
                post {
                    applyFileStartTime(it)
                }
            } else {
                setCurrentPlay(selectItem, true)
                post {
                    updateTextThenApply(formatTime, it)
                }
            }

        }
    }

    fun clearSelectedFiles() {
        binding?.fileScrollView?.selectItemSet?.clear()
        binding?.fileScrollView?.clearSelection()
    }

    fun selectFileAt(position: Int) {
        binding?.fileScrollView?.updateDisplayMode(position)
    }

    fun applyCurrentTimeText() {
        val time = parseTimeToMinutes(currentTimeText)
        setTimeMin(time)
    }

    /**
     * Each button is shown as selected while another step in its direction is still possible:
     * ivScaleAdd until the minimum interval, ivScaleSmall until the maximum.
     */
    fun updateGapButtons() {
        binding?.ivScaleAdd?.isSelected =  mTimeGapEnum.minutes != TimeInterval.companion.minInterval
        binding?.ivScaleSmall?.isSelected =  mTimeGapEnum.minutes != TimeInterval.companion.maxInterval
    }

    /**
     * Shows the file's own date as "HH:mm:ss" without moving either view; null is ignored.
     */
    fun showFileTime(it: H264_DVR_FILE_DATA?) {
        if (it == null) {
            return
        }
        val time = DateFormatUtils.format(
            it.getDate(),
            "HH:mm:ss"
        )
        binding?.tvTime?.text = time
        LogUtils2.logWarn("tag1","9 text = ${binding?.tvTime?.text?.toString()}")
    }

    fun resetSelection() {
        clearSelectedFiles()
    }

    fun clearSelectionState() {
        clearSelectedFiles()
    }

    /**
     * Hiding also marks interaction as disabled so the rule panel stays hidden after later ruler
     * scrolls.
     */
    fun setViewVisible(visible: Boolean) {
        interactionDisabled = !visible
        binding?.clScaleRule?.setVisible(visible)
    }

    fun setupListeners() {
        // Ruler scroll handling: turns scrollY into a time, drives the file list while the ruler
        // moves, and picks a file when the ruler comes to rest.
        binding?.scrollView?.setScrollListener(object : NewNestedScrollView.ScrollListener {
            override fun onTouch(ev: MotionEvent) {
                lastTouchTime = System.currentTimeMillis()
            }

            override fun onScrolled(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // 优先判断列表滚动
                if (scrollStateFlag == 1) {
                    return
                }
                // Consumes one scroll event produced right after the file list settles, without
                // updating the text.
                if (ignoreAlign) {
                    ignoreAlign = false
                    LogUtils2.logWarn("tag1", "忽略对齐")
                    return
                }
                val heightPerMember = binding?.playBackTimeView?.getItemHeight()
                // 每一格之间的时间间隔
                val timeGap = binding?.playBackTimeView?.getMTimeGapEnum()?.minutes
                if (scrollY > 0) {
                    // The "null" check catches the string stored by setGapTime when tvTime was
                    // missing.
                    if (!TextUtils.isEmpty(currentTimeText) && currentTimeText != "null") {
                        binding?.tvTime?.text = (currentTimeText)
                        LogUtils2.logWarn("tag1","2 text = ${binding?.tvTime?.text?.toString()}")
                        // 更新 scroll 和 newscroll
                        applyCurrentTimeText()
                        currentTimeText = ""
                    } else {
                        // Example: scrollY 1400, item height 100 and a 60-minute gap give 840
                        // minutes from the top, shown as 1440 − 840 = 600, "10:00:00". The text
                        // changes only while the ruler is moving.
                        val timeValue = ((scrollY.toFloat() / heightPerMember!!) * timeGap!!)
                        if (scrollState != NewNestedScrollView.ScrollState.IDLE) {
                            val toFormat = 1440 - timeValue
                            binding?.tvTime?.text = (toFormat.formatMinutes())
                            LogUtils2.logWarn("tag1","3 text = ${binding?.tvTime?.text?.toString()}")
                            scrollFileListTo(1440f - timeValue)
                        }
                    }
                } else {
                    // At the top the text is pinned to 24:00:00 and the method returns before
                    // pendingOffset is reset.
                    if (scrollY <= 0) {
                        binding?.tvTime?.text = (maxTime)
                        LogUtils2.logWarn("tag1","1 text = ${binding?.tvTime?.text?.toString()}")
                        return
                    }
                }
                pendingOffset = -1f
            }

            override fun onEvent(ev: MotionEvent) {}
            override fun onStateChanged(
                state: NewNestedScrollView.ScrollState,
                canDragUp: Boolean,
            ) {
                // While the ruler moves, the file list swallows touches; once idle, it takes
                // touches again.
                if (state == NewNestedScrollView.ScrollState.IDLE) {
                    if (binding?.fileScrollView != null) {
                        binding?.fileScrollView?.setOnTouchListener(null)
                    }
                } else {
                    binding?.fileScrollView?.setOnTouchListener(onTouchListener)
                }
                pendingOffset = -1f
                scrollState = state
                val timeDiff: Long = Math.abs(System.currentTimeMillis() - lastTouchTime)
                val status: Boolean = timeDiff > 250
                // The rule panel's visibility changes only when the last touch was more than 250
                // ms ago, and it is shown only when idle and interaction is enabled.
                if (status) {
                    binding?.clScaleRule?.setVisible(state == NewNestedScrollView.ScrollState.IDLE && !interactionDisabled)
                }
                // When the ruler settles, the shown time is looked up in the file list. An exact
                // hit selects that file at the shown time. On -1, the ruler jumps to the start of
                // the nearest file and selects it. Text that cannot be parsed skips this step.
                if (state == NewNestedScrollView.ScrollState.IDLE && canDragUp) {
                    val formatTime = binding?.tvTime?.text?.toString()
                    val timeFloat = parseTimeToFloatOrNull(formatTime)
                    timeFloat?.let {
                        val findIndex =
                            binding?.fileScrollView?.binarySearchIndex(timeFloat)
                        if (findIndex == -1) {
                            val findNearest =
                                binding?.fileScrollView?.findClosestIndex(timeFloat)
                            if (findNearest != null) {
                                val file =
                                    binding?.fileScrollView?.listFile?.get(findNearest)
                                val minutes = file?.getStartCalendar(mCalendar)?.toMinutes()
                                minutes?.let {
                                    setTimeMin(minutes)
                                }
                                binding?.fileScrollView?.setCurrentItem(file, notifyListener = true)
                            }
                        } else if (findIndex != null) {
                            val file =
                                binding?.fileScrollView?.listFile?.get(findIndex)
                            binding?.fileScrollView?.setCurrentItem(
                                file,
                                notifyListener = true,
                                time = timeFloat
                            )
                        }
                    }
                }
            }
        })
        // ivScaleAdd steps to the previous interval and ivScaleSmall to the next one.
        binding?.ivScaleAdd?.setOnClickListener {
            onPrevGapClick(it)
        }
        binding?.ivScaleSmall?.setOnClickListener {
            onNextGapClick(it)
        }
        // Tapping a file moves both views to that file's start.
        binding?.fileScrollView?.callBack = (object : FileSelectCallback {
            override fun onItemClick(item: H264_DVR_FILE_DATA) {
                val startMinutes =
                    item.getStartCalendar(mCalendar).toMinutes()
                setTimeMin(startMinutes)
            }
        })
    }

    fun onDownloadResult(it: DownloadResult) {
        binding?.fileScrollView?.refreshItemImage(it)
    }

    /**
     * Formats a minute count as "HH:mm:ss", taking seconds from the fractional part. Example:
     * 125.5 gives h 2, m 5, s 30, "02:05:30". 1440 gives "24:00:00".
     */
    fun Float.formatMinutes():String{
        val m = (this % 60).toInt()
        val h = (this / 60).toInt()
        val s = (this % 1 * 60).toInt()
        val strM = if (m < 10) {
            "0$m"
        } else {
            "$m"
        }
        val strH = if (h < 10) {
            "0$h"
        } else {
            "$h"
        }
        val strS = if (s < 10) {
            "0$s"
        } else {
            "$s"
        }
        return  strH + ":" + strM + ":" + strS
    }

    fun refreshFileView(){
        binding?.fileScrollView?.mAdapter?.notifyDataSetChanged()
    }

    /**
     * Parses "HH:mm:ss" into minutes. Example: "01:30:30" gives 90.5. Any parse failure returns
     * 0f, which is midnight.
     */
    private fun parseTimeToMinutes(timeText: String): Float {
        return try {
            val times = timeText.split(":")
            val hour = times[0].toInt()
            val minute = times[1].toInt()
            val second = times[2].toInt()
            hour * 60 + minute + second / 60f
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
    }

    /**
     * Same parsing as parseTimeToMinutes, but empty or unparsable text gives null, so the caller
     * skips the file lookup.
     */
    private fun parseTimeToFloatOrNull(timeText: String?): Float? {
        if (TextUtils.isEmpty(timeText)) {
            return null
        }
        return try {
            val times = timeText!!.split(":")
            val hour = times[0].toInt()
            val minute = times[1].toInt()
            val second = times[2].toInt()
            hour * 60 + minute + second / 60f
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun scrollFileListTo(f: Float) {
        binding?.fileScrollView?.scrollToTime(f)
    }

    /**
     * Runs during list scrolling. It shows the interpolated time of the row under the list offset
     * and moves the ruler to the matching Y, using the same formulas as the idle handler and
     * setTimeMin. Offsets past the adapter list change nothing.
     */
    private fun updateTimeFromScroll() {
        val fileView = binding?.fileScrollView
        val adapterList = fileView?.adapterList
        if (fileView == null || adapterList == null) {
            return
        }
        if (adapterList.isEmpty()) {
            return
        }
        val scrollOffset = fileView.computeVerticalScrollOffset()
        val itemPosition = scrollOffset / fileView.itemHeight.toInt()
        if (adapterList.size <= itemPosition) {
            return
        }
        val data = adapterList[itemPosition] as H264_DVR_FILE_DATA
        val offsetInItem = scrollOffset % fileView.itemHeight.toInt()
        val startMinutes = data.getStartCalendar(mCalendar).toMinutes()
        val endMinutes = data.getEndCalendar(mCalendar).toMinutes()
        // For a zero-length row, the newest file's start time is shown and the ruler is not moved.
        if (startMinutes == 0f && endMinutes == 0f) {
            if (fileView.listFile.isEmpty()) {
                return
            }
            val latestFile = fileView.listFile.last()
            val time = latestFile.getStartCalendar(mCalendar).toMinutes().formatMinutes()
            binding?.tvTime?.text = (time)
            LogUtils2.logWarn("tag1","7 text = ${binding?.tvTime?.text?.toString()}")
            return
        }
        val interval = ((if (endMinutes < startMinutes) 1440f else endMinutes) - startMinutes)
        val ratio = 1.0f - offsetInItem.toFloat() / fileView.itemHeight.toFloat()
        val offsetMinutes = startMinutes + interval * ratio
        binding?.tvTime?.text = offsetMinutes.formatMinutes()
        val timeGap = binding?.playBackTimeView?.getMTimeGapEnum()?.minutes
        val itemHeight = binding?.playBackTimeView?.getItemHeight()
        val diff = 1440f - offsetMinutes
        val targetY = (diff / timeGap!!) * itemHeight!!
        val currentY = binding?.scrollView?.scrollY
        val targetInt = targetY.toInt()
        if (currentY == null || currentY != targetInt) {
            if (scrollStateFlag == 1) {
                binding?.scrollView?.setScrollY(targetInt)
            }
        }
    }

    fun getCurrentPlay(): H264_DVR_FILE_DATA? {
        return binding?.fileScrollView?.currentItem
    }

    fun getSelectFiles(): HashSet<H264_DVR_FILE_DATA>? {
        return binding?.fileScrollView?.selectItemSet
    }


    /**
     * Applies a time saved by setGapTime once the new scale has been laid out, then clears it so
     * it runs only once.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            if (!TextUtils.isEmpty(currentTimeText)) {
                applyCurrentTimeText()
                currentTimeText = ""
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Passes the view's current height to the ruler only when it is nonzero.
        if (getHeight() != 0) {
            binding?.playBackTimeView?.setHeight(getHeight());
        }
    }

    /**
     * Installed on one scroll view while the other one is scrolling.
     */
    val onTouchListener: View.OnTouchListener = View.OnTouchListener { view, event ->
        consumeTouch(view, event)
    }

    fun setCallBack(loadImageCallBack: PlaybackCallback) {
        binding?.fileScrollView?.loadCallback = loadImageCallBack
    }

    /**
     * Moves both views to the file's start and marks it as current. The change listener is
     * notified only when shouldRecord is true. Null is ignored.
     */
    fun setCurrentPlay(data: H264_DVR_FILE_DATA?, shouldRecord: Boolean = false) {
        if (data == null) return
        setTimeMin(data.getStartCalendar(mCalendar).toMinutes())
        binding?.fileScrollView?.setCurrentItem(data, notifyListener = shouldRecord)
    }

    fun setGapTime(timeGapEnum: TimeInterval) {
        mTimeGapEnum = timeGapEnum
        val list = timeGapEnum.buildTimeLabels()
        binding?.playBackTimeView?.setGapTime(mTimeGapEnum);
        updateGapButtons()
        // The first call (no previous list) keeps currentTimeText empty; later calls save the
        // shown time so the next layout or ruler scroll restores it once under the new scale.
        if (lastListSize != 0) {
            currentTimeText = binding?.tvTime?.text.toString()
        }
        lastListSize = list.size
    }

    fun setPlayingItemChangeListener(playingItemChangeListener: PlaybackController) {
        binding?.fileScrollView?.playingItemChangeListener = playingItemChangeListener
    }

    /**
     * Moves the ruler and the file list to timeM minutes. Calls marked fromCallback switch item
     * binding back on, are dropped while either view is scrolling, and may switch the current
     * file. Example: gap 60, item height 100, timeM 600 gives (1440 − 600) / 60 × 100 = 1400.
     */
    fun setTimeMin(timeM: Float, fromCallback: Boolean = false, text: String? = null) {
        if (fromCallback) {
            val canBind = binding?.fileScrollView?.isCanBindItemPair
            if (canBind != null && !canBind.first) {
                binding?.fileScrollView?.isCanBindItemPair = (
                    Pair(
                        true,
                        System.currentTimeMillis()
                    )
                )
                binding?.fileScrollView?.mAdapter?.notifyDataSetChanged()
            }
        }
        if (fromCallback && scrollState != NewNestedScrollView.ScrollState.IDLE) {
            return
        }
        if (fromCallback && binding?.fileScrollView?.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        if (!TextUtils.isEmpty(text)) {
            binding?.tvTime?.text = (text)
        }
        val timeGap = binding?.playBackTimeView?.getMTimeGapEnum()?.minutes
        val itemHeight = binding?.playBackTimeView?.getItemHeight()
        val diff = 1440f - timeM
        val targetY = (diff / timeGap!!) * itemHeight!!
        val currentY = binding?.scrollView?.scrollY
        val targetInt = targetY.toInt()
        // setScrollY is called only when the target differs from the current position.
        if (currentY == null || currentY != targetInt) {
            binding?.scrollView?.setScrollY(targetInt)
        }
        binding?.fileScrollView?.scrollToTime(timeM)
        pendingOffset = timeM
        // During playback, a time still inside the playing file's start–end range keeps that file.
        // Otherwise, the file found at that time becomes current, and the listener is told when it
        // differs from the current item.
        if (fromCallback) {
            val currentPlayItem: H264_DVR_FILE_DATA? =
                binding?.fileScrollView?.currentPlayItem
            currentPlayItem?.let {
                if (timeM >= currentPlayItem.getStartCalendar(mCalendar).toMinutes() &&
                    timeM <= currentPlayItem.getEndCalendar(mCalendar).toMinutes()
                ) {
                    return
                }
            }
            val foundFile = binding?.fileScrollView?.findItemByTime(timeM)
            val currentFile = binding?.fileScrollView?.currentItem
            if (foundFile != null && foundFile != currentFile) {
                binding?.fileScrollView?.setCurrentItem(foundFile)
                binding?.fileScrollView?.playingItemChangeListener?.onPlayingItemChanged(foundFile)
            }
        }
    }
}
