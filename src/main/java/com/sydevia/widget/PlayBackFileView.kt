/*
 * Vertical list of recorded video segments for playback, each row showing start time, duration, a
 * thumbnail, a playing highlight and a select box. It has a fixed-height header row on top and ten
 * filler rows below. setData fills listFile with the real segments and adapterList, the adapter's
 * backing list, with the same segments plus fillers, so an adapter position is a listFile index
 * plus indexOffset. Time lookups work in minutes against listFile, and scrollToTime moves the
 * scroll offset to match a playback minute. Missing thumbnails are requested through loadCallback
 * and filled in later by refreshItemImage.
 */
package com.sydevia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jftech.jficsee.R
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import app.util.format
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min
import app.util.FileLocator
import app.util.LogUtils2
import app.util.loadImage
import app.util.pxWidth
import app.util.setShown
import app.util.setVisible
import ui.playback.DownloadResult
import callbacks.PlaybackCallback
import callbacks.PlaybackController

class PlayBackFileView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null):RecyclerView(context, attributeSet){
    private var displayMode = 0
    var callBack: FileSelectCallback? = null
    private var filterName: String? = null
    private var filterId: Int? = null
    var playingItemChangeListener: PlaybackController? = null
    var loadCallback: PlaybackCallback? = null
    var currentItem: H264_DVR_FILE_DATA? = null
        private set
    private var selectMode = false
    /**
     * listFile holds only real segments and drives selection, counts and time lookups, while
     * adapterList also carries the filler rows.
     */
    var listFile = arrayListOf<H264_DVR_FILE_DATA>()
    var adapterList:ArrayList<H264_DVR_FILE_DATA> = arrayListOf()
    private val mCalendar = Calendar.getInstance()
    var itemHeight = pxWidth(66)
    private val paddingHeight = pxWidth(66)
    /**
     * Gap between a listFile index and its adapter position, covering the single header view.
     */
    private var indexOffset = 1
    var selectItemSet = HashSet<H264_DVR_FILE_DATA>()
    //判断item是否需要绑定图片
    var isCanBindItemPair = Pair(true, 0L)
    /**
     * Row binding is delegated to the view's own convert, so it can read currentItem, selectMode
     * and selectItemSet.
     */
    var mAdapter: BaseQuickAdapter<H264_DVR_FILE_DATA, BaseViewHolder> = object: BaseQuickAdapter<H264_DVR_FILE_DATA, BaseViewHolder>(R.layout.item_playback_video_record, adapterList ) {
        override fun convert(holder: BaseViewHolder, item: H264_DVR_FILE_DATA) {
             this@PlayBackFileView.convert(holder, item)
        }
    }

    init {

        val lm = LinearLayoutManager(context)
        layoutManager = lm
        //在首行预留一个固定高度的位置
        val paddingTop = View(context).apply {
            layoutParams = RecyclerView.LayoutParams(1, paddingHeight)
        }
        mAdapter.addHeaderView(paddingTop)
        setAdapter(mAdapter)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // Rows with year zero are fillers, so taps on them are ignored.
            if (item.st_3_beginTime.st_0_year == 0) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.ivVideoRecord -> {
                    // In normal mode a tap reports the item to callBack, makes it current and
                    // notifies playingItemChangeListener with force set.
                    if (!selectMode) {
                        callBack?.onItemClick(item)
                        setCurrentItem(item, true, force = true)
                    } else {
                        // In select mode a thumbnail tap toggles the row's ivSelect, found through
                        // the parent, with the same effect as tapping ivSelect itself.
                        val itemView = view.parent as ViewGroup?
                        val select = itemView?.findViewById<View>(R.id.ivSelect)
                        select?.let {
                            select.isSelected = !select.isSelected
                            if (select.isSelected) {
                                selectItemSet.add(item)
                            } else {
                                selectItemSet.remove(item)
                            }
                        }

                    }
                }

                R.id.ivSelect -> {
                    view.isSelected = !view.isSelected
                    if (view.isSelected) {
                        selectItemSet.add(item)
                    } else {
                        selectItemSet.remove(item)
                    }
                }
            }
        }
        // Child clicks reach the listener above only for the view ids registered here.
        mAdapter.addChildClickViewIds(R.id.ivVideoRecord, R.id.ivSelect)
    }

    /**
     * For example, 20 files give paddingHeight + 20 * itemHeight. Filler rows are not counted.
     */
    val canScrollHeight get() = paddingHeight + (listFile.size) * itemHeight

    var currentPlayItem: H264_DVR_FILE_DATA?
        get() = currentItem
        set(value) {
            currentItem = value
        }

    /**
     * Both branches enter select mode. If every file is selected the set is cleared, otherwise all
     * files are added. Because isAllSelected compares sizes only, an empty list counts as all
     * selected.
     */
    fun toggleSelectAll() {
        //全选和取消全选
        if (isAllSelected()) {
            selectMode = true
            selectItemSet.clear()
            mAdapter.notifyDataSetChanged()
        } else {
            selectMode = true
            selectItemSet.addAll(listFile)
            mAdapter.notifyDataSetChanged()
        }
    }

    fun binarySearchIndex(minute: Float): Int {
         return FileLocator.binarySearchIndex(minute, listFile)
    }

    fun findItemByTime(minute: Float): H264_DVR_FILE_DATA? {
        return FileLocator.findItemByTime(minute, listFile)
    }

    fun setData(dataList: List<H264_DVR_FILE_DATA>?) {
        // A null list is ignored and keeps the old data. Otherwise the selection is cleared and
        // both lists are rebuilt from scratch.
        if (dataList == null) {
            return
        }
        selectItemSet.clear()
        listFile.clear()
        listFile.addAll(dataList)

        adapterList.clear()
        adapterList.addAll(dataList )


        // 尾部补 10 个空 item，强制 item 不贴边
        for (i in 1 until 11) adapterList.add(H264_DVR_FILE_DATA()) // 尾部填充



        mAdapter.notifyDataSetChanged()

    }

    fun setFilter(filterName: String?, filterId: Int?) {
        this.filterName = filterName
        this.filterId = filterId
    }



    /**
     * Binds one row: fillers are hidden and skip all other binding, while real rows get times, a
     * thumbnail and the playing and selection marks.
     */
    private fun convert(holder: BaseViewHolder, data: H264_DVR_FILE_DATA) {
        val tvRecordTime = holder.getView<TextView>(R.id.tvRecordTime)
        val ivVideoRecord = holder.getView<ImageView>(R.id.ivVideoRecord)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        val tvVideoTime = holder.getView<TextView>(R.id.tvVideoTime)
        val ivPlaying = holder.getView<ImageView>(R.id.ivPlaying)
        val viewPlayingBg = holder.getView<View>(R.id.viewPlayingBg)
        val viewPlayingShape = holder.getView<View>(R.id.viewPlayingShape)
        val itemRoot = holder.getView<View>(R.id.itemRoot)
        //判断是否是空item
        if (data.st_3_beginTime.st_0_year == 0 ) {
            // 补位项隐藏
            itemRoot.setShown(false)
            return
        }else{
            itemRoot.setShown(true)
        }
        val startTime = data.getStartCalendar()
        val endTime = data.getEndCalendar()
        tvRecordTime.text = startTime.format("HH:mm:ss")
        // Duration is in whole seconds. For example, 125 s gives 125 / 60 = 2 and 125 % 60 = 5,
        // shown as 2'05".
        val duration = (endTime.timeInMillis - startTime.timeInMillis) / 1000
        val second = duration % 60
        val secStr = if (second >= 10) "$second" else "0$second"
        tvVideoTime.text = "${duration / 60}'$secStr\""
        //iv 首先显示空白图
        //最后一帧是否已经绑定图片，记录帧数和绑定时间，在滑动后1秒内不绑定
        if (!isCanBindItemPair.first && abs(System.currentTimeMillis() - isCanBindItemPair.second) <= 1000) {
            //1秒内不绑定，只显示空白图
            ivVideoRecord.setImageResource(R.drawable.pl_img_blank)
        } else {
            // With no local first picture, the row shows the blank image and asks loadCallback for
            // a thumbnail, passing the listFile index (adapter position minus indexOffset).
            val path = data.getLocalFirstPicPath()
            if (!TextUtils.isEmpty(path)) {
                ivVideoRecord.loadImage(path, 10, false, R.drawable.pl_img_blank)
            } else {
                ivVideoRecord.setImageResource(R.drawable.pl_img_blank)
                loadCallback?.onLoadThumbnail(
                    Pair(holder.absoluteAdapterPosition - indexOffset, data)
                )
            }
        }
        // These marks are read only while binding, so callers that change currentItem, selectMode
        // or selectItemSet must notify the adapter.
        ivPlaying.setVisible(data == currentItem)
        viewPlayingBg.setVisible(data == currentItem)
        viewPlayingShape.setVisible(data == currentItem)
        ivSelect.setVisible(selectMode)
        ivSelect.setSelected(selectItemSet.contains(data))
    }

    fun clearSelection() {
        selectItemSet.clear()
        selectMode = false
        mAdapter.notifyDataSetChanged()
    }

    fun updateDisplayMode(mode: Int) {
        displayMode = mode
    }

    /**
     * Walks listFile in order, measuring each item's distance to minute as the nearer of its start
     * and end, with a segment ending before its start treated as ending at 1440. It returns the
     * index before the first item whose distance does not shrink. For example, segments 10-20,
     * 30-40 and 50-60 with minute 35 give distances 15, 5 and 15, so it returns 1. A single item
     * returns 0, and an empty list returns null.
     */
    fun findClosestIndex(minute: Float): Int?{
        if (listFile.size == 1) {
            return 0
        }
        var lastPos = 0
        var deviation = -1f
        for ((index, item) in listFile.withIndex()) {
            var start = item.getStartCalendar(mCalendar).toMinutes()
            var end = item.getEndCalendar(mCalendar).toMinutes()
            var time = minute
            if (end < start) {
                end = 1440f
            }
            if (deviation == -1f) {
                deviation = min(abs(time - start), abs(time - end))
            } else {
                val currentDeviation = min(abs(time - start), abs(time - end))
                if (deviation <= currentDeviation) {
                    return  index-1
                }
                deviation = currentDeviation
            }
            lastPos = index
        }
        if (deviation != -1f) {
            return lastPos
        }
        return  null
    }

    /**
     * Compares counts only, so equal sizes count as all selected.
     */
    fun isAllSelected(): Boolean = selectItemSet.size == listFile.size

    /**
     * 刷新item
     */
    fun refreshItemImage(result: DownloadResult) {
        // Uses result.index when it still points at the same data in listFile. Otherwise it scans
        // for a match, and the last match wins. The index is then shifted by indexOffset to an
        // adapter position. Only a row whose view is currently available gets its image reloaded,
        // and any exception is printed and swallowed.
        try {
            var index = -1
            if (listFile.size <= result.index
                || result.data != listFile[result.index]
            ) {
                for (index1 in listFile.indices) {
                    val data = listFile[index1]
                    if (result.data == data) {
                        index = index1 + indexOffset
                    }
                }
            } else {
                index = result.index + indexOffset
            }
            if (index != -1) {
                val path = result.data.getLocalFirstPicPath()
                val iv = mAdapter.getViewByPosition(index, R.id.ivVideoRecord) as ImageView?
                iv?.loadImage(path, 10, false, R.drawable.pl_img_blank)
            }



        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Index found by the last search, checked first so repeated calls within one segment skip the
     * binary search.
     */
    private var lastIndex = -1
    fun scrollToTime(minute: Float) {
        var index = -1
        if (lastIndex != -1 && listFile.size > lastIndex) {
            val data = listFile[lastIndex]
            val start = data.getStartCalendar(mCalendar).toMinutes()
            val end = data.getEndCalendar(mCalendar).toMinutes()
            // A segment ending before it starts is treated as running to 1440, the end of the day.
            if (start <= minute && minute <= (if (end < start) 1440f else end)) {
                index = lastIndex
            }
        }
        if (index == -1) {
            index = binarySearchIndex(minute = minute)
            // A -1 result is stored as well, so the next call searches again.
            lastIndex = index
        }
        if (index != -1) {
            val data = listFile[index]
            val start = data.getStartCalendar(mCalendar).toMinutes()
            var end = data.getEndCalendar(mCalendar).toMinutes()
            if (end < start) {
                end = 1440f
            }
            if (start <= minute && minute <= end) {
                //判断偏差，滑动是否集体
                    val scrollY = computeVerticalScrollOffset()
                    // The target offset falls as minute moves through the segment. For example,
                    // index 2, segment 10-20 and minute 15 give (2 - 0.5 + 1) * itemHeight = 2.5 *
                    // itemHeight.
                    val shouldScroll: Float = (index.toFloat() - (minute - start) / (end - start) + 1) * itemHeight //跳转到这个位置像素
                    if ((scrollY - shouldScroll) == 0f) {
                        return
                    }
                    // Scrolls by the difference between target and current offset, truncated to
                    // whole pixels.
                    nestedScrollBy(0, (shouldScroll - scrollY).toInt())
            }
        }
    }

    fun enterSelectMode() {
        selectMode = true
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only sets the flag and does not refresh the adapter, unlike enterSelectMode and
     * clearSelection.
     */
    fun setSelectState(selectState: Boolean) {
        selectMode = selectState
    }

    /**
     * A null item is ignored. Any other item becomes current and all rows are rebound. The
     * listener is told only when notifyListener is true, and it receives time and force as given.
     */
    fun setCurrentItem(item: H264_DVR_FILE_DATA?, notifyListener: Boolean = false, time: Float? = null, force: Boolean = false) {
        if(item == null)return
        this.currentItem = item
        mAdapter.notifyDataSetChanged()
        if (notifyListener) {
            LogUtils2.logInfo("tag1", "setCurrentItem")
            playingItemChangeListener?.onPlayingItemChanged(item, time, force)
        }
    }

}
