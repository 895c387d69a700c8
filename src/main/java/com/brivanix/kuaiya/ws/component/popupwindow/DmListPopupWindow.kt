/*
 * A focusable popup that shows a title and a single-choice list. Tapping a row reports its
 * position to an OnItemSelectListener and closes the window. The listener starts null, so
 * setContent or setListener must run before a tap for the callback to fire; the window still
 * dismisses without one. In select mode a tap first marks the row, then waits 50 ms on the main
 * thread before reporting and dismissing; otherwise it reports and dismisses at once.
 */
package com.brivanix.kuaiya.ws.component.popupwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import app.ui.listener.OnItemClickListener
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager
import com.brivanix.kuaiya.ws.component.fragment.recycler.setItemDecoration
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.resources.drawable.DrawableIds
import com.brivanix.kuaiya.web.R

/**
 * 通用弹出列表窗口
 */
class DmListPopupWindow(context: Context): PopupWindow(
    View.inflate(context , R.layout.popupwindow_dmlist , null) ,
    LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT
) {
    private val mTitleTextView: TextView
    private val mRecyclerView: RecyclerView
    /**
     * Null until setContent or setListener runs; whichever of the two is called later replaces it.
     */
    private var mListener: OnItemSelectListener? = null
    private val mAdapter: DmListAdapter
    private var mIsSelectMode = false

    init {
        //设置背景
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //点击外部关闭
        isFocusable = true
        // Together with focusable and the transparent background, this makes a touch outside the
        // window close it.
        isOutsideTouchable = true

        update()
        //初始化控件对象
        mTitleTextView = contentView.findViewById(R.id.textview_title)
        mRecyclerView = contentView.findViewById(R.id.recyclerview)
        //初始化RecyclerView
        mRecyclerView.layoutManager = WsLinearLayoutManager(context)
        mRecyclerView.setItemDecoration(DrawableIds.divider_recyclerview_black200 , 1)
        //初始化Adapter
        mAdapter = DmListAdapter(context)
        mAdapter.setOnItemClickListener(object : OnItemClickListener<DmListItem> {
            override fun onItemClick(itemView: View, position: Int, data: DmListItem) {
                // The adapter's click supplies the row position, which becomes the reported
                // selection.
                switchPosition(position)
            }
        })
        mRecyclerView.adapter = mAdapter
    }

    /**
     * 列表点击选中切换选中Item位置
     */
    private fun switchPosition(position: Int) {
        if(mIsSelectMode) {
            mAdapter.setSelectedPosition(position)
            // Launched on Dispatchers.Main, so the callback and dismiss run on the UI thread after
            // the wait without blocking it.
            GlobalScope.launch(Dispatchers.Main) {
                //选中后，等待50毫秒后再回调
                delay(50)
                //触发回调
                mListener?.onItemSelected(position)
                dismiss()
            }

        } else {
            //触发回调
            mListener?.onItemSelected(position)
            dismiss()
        }
    }

    /**
     * 设置控件属性
     * @param titleId 标题id
     * @param items 数据集合
     * @param position 选中的位置
     * @param listener 选中回调
     */
    fun setContent(
        @StringRes titleId: Int ,
        items: ArrayList<DmListItem> ,
        position: Int ,
        listener: OnItemSelectListener
    ) {
        // Resolves the string resource and passes it to the String overload.
        setContent(ResourceUtil.getString(titleId) , items , position , listener)
    }

    /**
     * 设置控件属性
     * @param title 标题
     * @param items 数据集合
     * @param position 选中的位置
     * @param listener 选中回调
     */
    fun setContent(
        title: String ,
        items: ArrayList<DmListItem> ,
        position: Int ,
        listener: OnItemSelectListener
    ) {
        //设置标题
        mTitleTextView.text = title
        //设置选中位置
        mAdapter.setSelectedPosition(position)
        //设置数据集合
        mAdapter.setItems(items)
        //回调监听
        mListener = listener
    }

    /**
     * 设置是否为选中模式
     * @param selectMode TRUE：点击后显示选中项，延迟回调；FALSE：点击后直接回调
     */
    fun setIsSelectMode(selectMode: Boolean) {
        // Read by switchPosition at tap time, so a change applies from the next tap.
        mIsSelectMode = selectMode
        mAdapter.setSelectMode(selectMode)
    }

    /**
     * 设置选中回调
     * @param listener 选中回调
     */
    fun setListener(listener: OnItemSelectListener) {
        mListener = listener
    }

    /**
     * 设置选中位置
     * @param position 位置
     */
    fun setPosition(position: Int) {
        // Moves the mark without changing the listener or the items; -1 clears it.
        mAdapter.setSelectedPosition(position)
    }
}
