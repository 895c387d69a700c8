/*
 * Shows one card per record type in a RecyclerView. Each card has a pie chart of that type's
 * per-category counts and a "+N" badge. Binding a card sets its margins and badge, then starts a
 * LoadChartTask on the shared thread pool. The task reads the record singletons to build a title
 * and PieData, then applies them to the chart when it delivers its result. The chart's tag holds
 * the task from the latest bind, so results for an earlier binding of a recycled view are dropped.
 * shownTypes is shared by all tasks through the adapter, so each type animates in only once until
 * reset() clears it.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob_no

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.useRecord.counter.CameraUseRecord
import com.brivanix.kuaiya.web.ui.useRecord.counter.FileUseRecord
import com.brivanix.kuaiya.web.ui.useRecord.counter.LinkUseRecord
import com.brivanix.kuaiya.web.ui.useRecord.counter.MessageUseRecord
import com.brivanix.kuaiya.web.ui.useRecord.counter.SendRecordManager
import com.brivanix.kuaiya.ws.base.network.HotspotUtils
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import lib.base.core.common.kit.system.PackageHelper
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager
import com.brivanix.kuaiya.ws.base.anim.FabAnimator
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager
import java.lang.ref.WeakReference

// 使用记录卡片列表，每一项按记录类型绑定一个饼图。
class UseRecordAdapter(context: Context) : BaseRecyclerAdapter<Int>(context) {

    /**
     * Record types whose chart has already played its grow-in animation; onResult adds to it and
     * reset empties it.
     */
    private val shownTypes: MutableList<Int> = ArrayList()

    /**
     * Clearing shownTypes with the adapter's own state makes every chart animate again the next
     * time it is loaded.
     */
    override fun reset() {
        super.reset()
        shownTypes.clear()
    }

    /**
     * Every view type gets the same pie-chart card, since the card's content depends only on the
     * bound record type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChartViewHolder(inflateItemView(R.layout.chart_pie_layout, parent))
    }

    /**
     * A position with no item is left unbound, and so is any holder that is not a ChartViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recordType = getItem(position) ?: return
        if (holder is ChartViewHolder) {
            holder.bind(position, recordType)
        }
    }

    /**
     * Holds what the background task computes, the center title and the pie data, so onResult can
     * apply both together.
     */
    private class ChartData {
        var title: String? = null
        var data: PieData? = null
    }

    private inner class ChartViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {

        /**
         * The chart's fixed styling is applied once when the holder is created, so rebinding a
         * recycled holder only swaps its data.
         */
        init {
            configureChart(itemView.findViewById(R.id.piechart))
        }

        /**
         * Card margins depend on position and item count, so they are set again on every bind
         * instead of in the layout.
         */
        fun bind(position: Int, recordType: Int) {
            val mLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_card)
            val layoutParams = mLayout.layoutParams
            val params = layoutParams as FrameLayout.LayoutParams
            // The outer cards get the larger gap. With 5 items, position 0 gets padding_8 on top
            // and padding_4 below, and position 4 gets padding_4 on top and padding_8 below.
            params.setMargins(0,
                    ResourceUtil.getDimensionPixelSize(if (position == 0) R.dimen.padding_8 else R.dimen.padding_4),
                    0, ResourceUtil.getDimensionPixelSize(if (position == itemCount - 1) R.dimen.padding_8 else R.dimen.padding_4))
            mLayout.layoutParams = params
            bindBadge(itemView.findViewById(R.id.textview_new), recordType)
            try {
                val chart = itemView.findViewById<PieChart>(R.id.piechart)
                // The tag is set to the new task before it runs; onResult compares the tag by
                // identity, so a task for an older binding finds a different tag and discards its
                // result.
                val task = LoadChartTask(this@UseRecordAdapter, chart, recordType)
                chart.tag = task
                // If starting the task throws, even an Error, the trace is printed and binding
                // goes on with the click listener.
                task.executeOnExecutor(ThreadPoolManager.INSTANCE.executor)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            // The chart itself ignores touches, so tapping anywhere on the card replays the Y-axis
            // animation over 1400 ms.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemView.findViewById<PieChart>(R.id.piechart).run {
                        animateY(1400, Easing.EasingOption.EaseInOutQuad)
                        invalidate()
                    }
                }
            })
        }

        /**
         * The badge is only updated while LinkManager reports no link; when linked, its visibility
         * and listener are left unchanged.
         */
        private fun bindBadge(badge: TextView, recordType: Int) {
            if (!LinkManager.getInstance().isLinked) {
                val newCount = getRecordCount(recordType)
                // A count of 0 or less hides the badge entirely. A count of 3 shows "+3".
                if (newCount > 0) {
                    badge.text = "+$newCount"
                    badge.visibility = View.VISIBLE
                    // Tapping the badge hides it with FabAnimator and resets that type's new-added
                    // counter through openRecordScreen.
                    badge.setOnClickListener { view ->
                        FabAnimator.hide(badge)
                        openRecordScreen(recordType)
                    }
                    FabAnimator.show(badge)
                } else {
                    badge.visibility = View.GONE
                }
            }
        }

        /**
         * Types outside 0 to 4 match no branch, so nothing is cleared.
         */
        private fun openRecordScreen(recordType: Int) {
            when (recordType) {
                0 -> {
                    LinkUseRecord.getInstance().clearNewAddedNum()
                }
                1 -> {
                    FileUseRecord.getInstance().clearNewAddedNum()
                }
                2 -> {
                    SendRecordManager.getInstance().clearNewAddedNum()
                }
                3 -> {
                    MessageUseRecord.getInstance().clearNewAddedNum()
                }
                4 -> {
                    CameraUseRecord.getInstance().clearNewAddedNum()
                }
            }
        }

        /**
         * Types 0 to 3 read newAddedNum and type 4 reads CameraUseRecord.totalCount; any other
         * type gives 0, which hides the badge.
         */
        private fun getRecordCount(recordType: Int): Int {
            var newCount: Int = 0
            when (recordType) {
                0 -> {
                    newCount = LinkUseRecord.getInstance().newAddedNum
                }
                1 -> {
                    newCount = FileUseRecord.getInstance().newAddedNum
                }
                2 -> {
                    newCount = SendRecordManager.getInstance().newAddedNum
                }
                3 -> {
                    newCount = MessageUseRecord.getInstance().newAddedNum
                }
                4 -> {
                    newCount = CameraUseRecord.getInstance().totalCount
                }
            }
            return newCount
        }

        /**
         * The chart is made display-only. There is no legend, no description and no rotation,
         * touch or tap-highlight, and the center title sits in a white hole of radius 40.
         */
        private fun configureChart(chart: PieChart) {
            chart.legend.isEnabled = false
            chart.description.isEnabled = false

            // A rotation of 180 degrees starts the first slice on the left side instead of the
            // library's default start angle.
            chart.rotationAngle = 180f
            chart.setExtraOffsets(0.0f, 0.0f, 0.0f, 0.0f)
            chart.isRotationEnabled = false
            chart.setTouchEnabled(false)

            chart.setTransparentCircleColor(Color.WHITE)
            // A transparent-circle alpha of 0 hides the ring around the hole, so the white color
            // set just above is not visible.
            chart.setTransparentCircleAlpha(0)
            chart.isHighlightPerTapEnabled = false

            chart.setUsePercentValues(false)
            chart.setDrawCenterText(true)
            chart.setCenterTextSize(18f)
            chart.setCenterTextTypeface(Typeface.DEFAULT_BOLD)
            chart.setCenterTextColor(ResourceUtil.getColor(R.color.color_333333))

            chart.setDrawHoleEnabled(true)
            chart.holeRadius = 40f
            chart.setHoleColor(Color.WHITE)

            chart.setEntryLabelColor(Color.WHITE)
            chart.setEntryLabelTextSize(14f)
        }
    }

    /**
     * Holds the adapter through WeakAsyncTask and the chart through its own WeakReference. A
     * pending task therefore keeps neither alive, and it stops once either one is gone.
     */
    private class LoadChartTask
    internal constructor(adapter: UseRecordAdapter, pieChart: PieChart, private val recordType: Int)
        : WeakAsyncTask<UseRecordAdapter, Void, Void, ChartData>(adapter) {

        private val chartRef: WeakReference<PieChart?> = WeakReference(pieChart)

        // The adapter and chart are only checked here. If either has been collected, the task
        // returns null and nothing is built.
        override fun doInBackground(vararg voids: Void): ChartData? {
            val adapter = target ?: return null
            val chart = getReferent<PieChart>(chartRef) ?: return null

            val result = ChartData()
            result.title = getTitleForType(recordType)
            result.data = buildPieData(recordType)
            return result
        }

        // The chart is updated only when a result exists, the chart is still reachable and its tag
        // still points to this task.
        override fun onResult(result: ChartData?) {
            result ?: return
            val adapter = target
            val chart = getReferent<PieChart>(chartRef) ?: return
            if (chart.tag !== this) return
            chart.setCenterText(result.title)
            chart.data = result.data

            // The first result for a type adds it to shownTypes and animates it. Later results for
            // that type just redraw.
            if (!adapter!!.shownTypes.contains(recordType)) {
                adapter.shownTypes.add(recordType)
                chart.invalidate()
                chart.animateY(1400, Easing.EasingOption.EaseInOutQuad)
            }

            chart.invalidate()
        }

        // Maps the five record types to their title strings; any other type gets an empty title.
        private fun getTitleForType(recordType: Int): String {
            val resId = when (recordType) {
                0 -> R.string.use_conn
                1 -> R.string.file_transfer
                2 -> R.string.send_record
                3 -> R.string.message
                4 -> R.string.camera
                else -> 0
            }

            return if (resId != 0) ResourceUtil.getString(resId) else ""
        }

        // Entries and colors are filled together by collectEntries, so slice i is drawn with
        // colors[i].
        private fun buildPieData(recordType: Int): PieData {
            val colors = ArrayList<Int>()
            val entries = collectEntries(recordType, colors)

            val dataSet = PieDataSet(entries, "")
            dataSet.colors = colors
            dataSet.valueTypeface = Typeface.DEFAULT_BOLD
            dataSet.sliceSpace = 1f

            return PieData(dataSet).apply {
                // DefaultValueFormatter(0) prints slice values with no decimals, so a 0.1
                // placeholder slice is labeled 0.
                setValueFormatter(DefaultValueFormatter(0))
                setValueTextSize(14f)
                setValueTextColor(Color.WHITE)
            }
        }

        // Slices are added in call order, so the order of the add calls in each branch sets the
        // order of slices around the chart.
        private fun collectEntries(recordType: Int, colors: ArrayList<Int>): ArrayList<PieEntry> {
            val entries = ArrayList<PieEntry>()

            // noData is computed once per type, from that record's total, and passed to every add
            // call. A type with no records then shows every category as an equal placeholder
            // slice.
            when (recordType) {
                0 -> {
                    val linkRecordManager: LinkUseRecord = LinkUseRecord.getInstance()
                    val noData: Boolean = linkRecordManager.totalCount == 0
                    addLinkEntries(entries, 1, R.string.use_conn_station, noData, colors)
                    // Category 2 is charted only where the device has Wi-Fi Direct, and category 3
                    // only while the hotspot is on. Otherwise
                    // their slices and colors are omitted.
                    if (PackageHelper.isSupported(ActivityTracker.getCurrentActivity())) {
                        addLinkEntries(entries, 2, R.string.station_use_conn, noData, colors)
                    }
                    if (HotspotUtils.isHotspotEnabled()) {
                        addLinkEntries(entries, 3, R.string.station_use_hotspot, noData, colors)
                    }
                    addLinkEntries(entries, 4, R.string.station_use_conn_station, noData, colors)
                }
                // Category ids are listed out of numeric order, so slices appear as 1, 2, 3, 6, 4,
                // 5, 7.
                1 -> {
                    val noData: Boolean = FileUseRecord.getInstance().totalCount == 0
                    addInboxEntries(entries, 1, R.string.sending, noData, colors)
                    addInboxEntries(entries, 2, R.string.sended, noData, colors)
                    addInboxEntries(entries, 3, R.string.receiving, noData, colors)
                    addInboxEntries(entries, 6, R.string.received, noData, colors)
                    addInboxEntries(entries, 4, R.string.send_failed, noData, colors)
                    addInboxEntries(entries, 5, R.string.received_failed, noData, colors)
                    addInboxEntries(entries, 7, R.string.download_apk, noData, colors)
                }
                2 -> {
                    val noData: Boolean = SendRecordManager.getInstance().totalCount == 0
                    addSendEntries(entries, 0, R.string.sending, noData, colors)
                    addSendEntries(entries, 1, R.string.sended, noData, colors)
                    addSendEntries(entries, 2, R.string.receiving, noData, colors)
                    addSendEntries(entries, 3, R.string.send_failed, noData, colors)
                    addSendEntries(entries, 4, R.string.full, noData, colors)
                    addSendEntries(entries, 5, R.string.received, noData, colors)
                    addSendEntries(entries, 6, R.string.received_failed, noData, colors)
                    addSendEntries(entries, 7, R.string.coming, noData, colors)
                }
                3 -> {
                    val noData: Boolean = MessageUseRecord.getInstance().totalCount == 0
                    addMessageEntries(entries, 2, R.string.send_record, noData, colors)
                    addMessageEntries(entries, 3, R.string.message_coming, noData, colors)
                    addMessageEntries(entries, 4, R.string.message_send_failed, noData, colors)
                }
                4 -> {
                    val cameraRecordManager: CameraUseRecord = CameraUseRecord.getInstance()
                    val takenNum: Int = cameraRecordManager.takenNum
                    val openNum: Int = cameraRecordManager.openNum
                    val gifNum: Int = cameraRecordManager.createGifNum
                    // For camera records, noData is the sum of the three counts. For example, 0
                    // taken, 0 opened and 0 GIFs gives three 0.1 slices.
                    val noData: Boolean = (takenNum + openNum + gifNum) == 0
                    // Camera counts are read once into locals, so the noData check and the slice
                    // values come from the same reading.
                    addEntry(entries, takenNum, R.string.comm_capture, noData, colors, CameraUseRecord.getInstance().takenLabel)
                    addEntry(entries, openNum, R.string.comm_open, noData, colors, CameraUseRecord.getInstance().openLabel)
                    addEntry(entries, gifNum, R.string.comm_gif, noData, colors, CameraUseRecord.getInstance().createGifLabel)
                }
            }

            return entries
        }

        // Looks up the count and the color value for one link category, then delegates to
        // addEntry.
        private fun addLinkEntries(entries: ArrayList<PieEntry>, categoryId: Int, labelResId: Int, noData: Boolean, colors: ArrayList<Int>) {
            addEntry(entries, LinkUseRecord.getInstance().getCount(categoryId), labelResId, noData, colors, LinkUseRecord.getInstance().getCategoryLabel(categoryId))
        }

        private fun addInboxEntries(entries: ArrayList<PieEntry>, categoryId: Int, labelResId: Int, noData: Boolean, colors: ArrayList<Int>) {
            addEntry(entries, FileUseRecord.getInstance().getCount(categoryId), labelResId, noData, colors, FileUseRecord.getInstance().getCategoryLabel(categoryId))
        }

        private fun addSendEntries(entries: ArrayList<PieEntry>, categoryId: Int, labelResId: Int, noData: Boolean, colors: ArrayList<Int>) {
            // Unlike the other helpers, the send record supplies its count via getCategoryCount
            // and its slice color via getCategoryColor.
            addEntry(entries, SendRecordManager.getInstance().getCategoryCount(categoryId), labelResId, noData, colors, SendRecordManager.getInstance().getCategoryColor(categoryId))
        }

        private fun addMessageEntries(entries: ArrayList<PieEntry>, categoryId: Int, labelResId: Int, noData: Boolean, colors: ArrayList<Int>) {
            addEntry(entries, MessageUseRecord.getInstance().getCount(categoryId), labelResId, noData, colors, MessageUseRecord.getInstance().getCategoryLabel(categoryId))
        }

        // Positive counts become slice values. A zero or negative count becomes 0.1 when minimum
        // is true and is skipped otherwise. For example, counts 0, 5 and 0 with minimum false give
        // one slice of 5, while counts 0, 0 and 0 with minimum true give three 0.1 slices.
        private fun addEntry(entries: ArrayList<PieEntry>, count: Int, labelResId: Int, minimum: Boolean, colors: ArrayList<Int>, categoryLabel: Int) {
            val value = if (count > 0) {
                count.toFloat()
            } else if (minimum) {
                0.1f
            } else {
                0f
            }

            // categoryLabel is appended to colors only when an entry is added, which keeps the two
            // lists the same length and in the same order.
            if (value > 0f) {
                entries.add(PieEntry(value, ResourceUtil.getString(labelResId)))
                colors.add(categoryLabel)
            }
        }


    }
}
