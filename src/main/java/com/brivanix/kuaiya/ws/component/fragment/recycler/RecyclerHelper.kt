/*
 * Helpers that size RecyclerView items and columns from the screen's dimensions, replace a list's
 * decorations with one divider, and find views inside visible items. The two item-size methods
 * take the screen height minus the status bar, the title bar and a dp amount, then divide that by
 * an item size in dp. The column methods split the screen width after taking out the margins.
 * findChildViews turns adapter positions into child indexes by subtracting the layout manager's
 * first visible position.
 */
package com.brivanix.kuaiya.ws.component.fragment.recycler

import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView

class RecyclerHelper {
    companion object {
        /**
         * The height is kept as a Float so the division keeps its fraction until the end. For
         * example, 1200 px available and an item of 160 px gives 7.5, and factor 2 gives 15.
         */
        fun calcScaledItemSize(visibleRate: Int, factor: Int, subtract: Int, add: Int): Int {
            val displayUtil = ScreenUtil.getInstance()
            val height = (displayUtil.screenHeight - displayUtil.getStatusBarHeight() - TitleView.getHeightInPx() - ScreenUtil.dpToPx(visibleRate)).toFloat()
            return (factor * (height / ScreenUtil.dpToPx(subtract + add))).toInt()
        }

        /**
         * Integer division drops any remainder here, unlike calcScaledItemSize. For example, 1000
         * px available and an item of 150 px gives 6.
         */
        fun calcItemSize(visibleRate: Int, vertical: Int, horizontal: Float): Int {
            val displayUtil = ScreenUtil.getInstance()
            return (displayUtil.screenHeight - displayUtil.getStatusBarHeight() - TitleView.getHeightInPx() - ScreenUtil.dpToPx(visibleRate)) / ScreenUtil.dpToPx(vertical + horizontal)
        }

        /**
         * The divider is always vertical, and it replaces every existing decoration, so calling
         * this again does not stack dividers.
         */
        fun addSpacingDecoration(recyclerView: RecyclerView, @DrawableRes itemDecorationDrawableRes: Int) {
            val itemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
            val drawable = ResourceUtil.getDrawable(itemDecorationDrawableRes)
            itemDecoration.setDrawable(drawable)
            //移除所有ItemDecoration
            val itemDecorationCount = recyclerView.itemDecorationCount
            // Removes from the last index down, because removing one decoration shifts the indexes
            // of those after it.
            for (i in itemDecorationCount - 1 downTo 0) {
                recyclerView.removeItemDecorationAt(i)
            }
            recyclerView.addItemDecoration(itemDecoration)
        }

        fun calcColumnWidth(columns: Int, margin: Int): Int {
            val totalScreenWidth = ScreenUtil.getInstance().screenWidth
            // There is one margin on each outer edge and one between each pair of columns, so
            // columns + 1 gaps. For example, 3 columns with a margin of 10 px on a 1080 px screen
            // gives (1080 - 40) / 3 = 346 px.
            val totalSpacing = ScreenUtil.dpToPx(margin) * (columns + 1)
            return (totalScreenWidth - totalSpacing) / columns
        }

        fun calcColumnWidthDp(columns: Int, margin: Int): Int {
            return ScreenUtil.pxToDp(calcColumnWidth(columns, margin))
        }

        // Collects the views with the given id from the currently visible items at the given positions
        fun findChildViews(recyclerView: RecyclerView, posList: ArrayList<Int>, top: Int, viewId: Int): ArrayList<View?> {
            val viewList = arrayListOf<View?>()
            // A non-positive id returns an empty list without looking at the layout manager.
            if (viewId <= 0) {
                return viewList
            }
            var minPos = -1
            var maxPos = -1
            val layoutManager = recyclerView.layoutManager
            // In this branch minPos and maxPos span the visible positions of all spans.
            if (layoutManager is StaggeredGridLayoutManager) {
                // A span with no visible item reports -1, so those are filtered out before taking
                // the minimum. For the maximum, -1 only wins if every span reports it.
                minPos = layoutManager.findFirstVisibleItemPositions(null as IntArray?).filter { it >= 0 }.minOrNull() ?: -1
                maxPos = layoutManager.findLastVisibleItemPositions(null as IntArray?).maxOrNull() ?: -1
            } else {
                minPos = if (layoutManager is GridLayoutManager) {
                    layoutManager.findFirstVisibleItemPosition()
                } else if (layoutManager is LinearLayoutManager) {
                    layoutManager.findFirstVisibleItemPosition()
                } else {
                    // Other layout managers give a range of 0 to 0, so only position 0 can match.
                    0
                }
                maxPos = if (layoutManager is GridLayoutManager) {
                    layoutManager.findLastVisibleItemPosition()
                } else if (layoutManager is LinearLayoutManager) {
                    layoutManager.findLastVisibleItemPosition()
                } else {
                    0
                }
            }
            for (pos in posList) {
                // top shifts list positions, for example past leading items, before they are
                // compared with adapter positions.
                val realPos = pos + top
                if (minPos <= realPos && maxPos >= realPos) {
                    // The child index assumes children are laid out in adapter order starting at
                    // minPos. For example, with minPos 5 and realPos 7, child 2 is used.
                    val childView = recyclerView.getChildAt(realPos - minPos)
                    if (childView != null) {
                        // findViewById may return null, so the list can hold nulls. Positions that
                        // are not visible are skipped, so list indexes need not match posList.
                        viewList.add(childView.findViewById(viewId))
                    }
                }
            }
            return viewList
        }
    }
}
