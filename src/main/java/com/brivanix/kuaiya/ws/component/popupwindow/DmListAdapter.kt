/*
 * Binds DmListItem rows for a popup list, marks at most one row as selected, and gives the last
 * row its own background. The selection is a single index that setSelectedPosition replaces before
 * rows are bound again. Clicks go to the listener held by the base adapter, with the row position
 * and item.
 */
package com.brivanix.kuaiya.ws.component.popupwindow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import app.layout.RtlUtils
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import ui.resources.drawable.DrawableIds
import com.brivanix.kuaiya.web.R

/**
 * DmListPopupWindow 列表适配器
 */
class DmListAdapter(context: Context): BaseRecyclerAdapter<DmListItem>(context) {

    /**
     * -1 matches no row, so nothing is marked until a position is set. An index past the last row
     * also marks nothing.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup , viewType: Int): RecyclerView.ViewHolder {
        return DmListViewHolder(inflateItemView(R.layout.listitem_popupwindow_dmlist , parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder , position: Int) {
        getItem(position)?.let {
            if(holder is DmListViewHolder) {
                holder.bind(position , it)
            }
        }
    }

    fun setSelectMode(selectMode: Boolean){

    }

    /**
     * 设置选中按钮位置
     * @param position 位置
     */
    fun setSelectedPosition(position: Int){
        selectedPosition = position
        // Needed so that both the previously and the newly selected rows are bound again with the
        // new index.
        notifyDataChanged()
    }

    private inner class DmListViewHolder(itemView: View): BaseViewHolder<DmListItem>(itemView) {

        fun bind(position: Int , item: DmListItem) {
            //填充列表项
            itemView.findViewById<ImageView>(R.id.imageview_icon).setImageDrawable(item.icon)
            //填充文件标题
            itemView.findViewById<TextView>(R.id.textview_title).setText(item.title)
            //填充选中项
            itemView.findViewById<ImageView>(R.id.imageview_select).visibility =
                if(position == selectedPosition) View.VISIBLE else View.GONE
            // The cast requires the title to sit directly in a FrameLayout in the item layout;
            // otherwise it throws ClassCastException.
            val selectLayoutParams =
                itemView.findViewById<TextView>(R.id.textview_title).layoutParams as
                        FrameLayout.LayoutParams
            // The selected row gets 44dp at the end, where its select icon is visible, and other
            // rows get 12dp. Under RTL the end margin is set too, so the gap follows the text
            // direction.
            val rightMargin = if(position == selectedPosition) {
                //标题右边距，为固定值
                ScreenUtil.dpToPx(44)
            } else ScreenUtil.dpToPx(12)
            //标题右边距，为固定值
            selectLayoutParams.rightMargin = rightMargin
            //满足条件时同时设置marginEnd
            if(RtlUtils.isRtl()) { selectLayoutParams.setMarginEnd(rightMargin) }
            // Assigning layoutParams again requests a layout, so the changed margins take effect.
            itemView.findViewById<TextView>(R.id.textview_title).layoutParams =
                selectLayoutParams
            //设置背景
            itemView.findViewById<FrameLayout>(R.id.layout_root).setBackgroundResource(
                if(position == itemCount - 1) DrawableIds.popupwindow_dmlist_item_bottom_bg else
                    DrawableIds.comm_bg__white_black300
            )
            // A new listener is set on each bind and captures that bind's position. It stays
            // correct only while rows are bound again after the data changes.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClickListener?.onItemClick(view , position , item)
                }
            })

        }
    }
}
