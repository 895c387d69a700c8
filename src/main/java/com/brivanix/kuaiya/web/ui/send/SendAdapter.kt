/*
 * Shows a fixed list of send categories, each item an integer type code bound to an icon, a title
 * and a description line. View setup that does not vary by item runs once in each holder's init
 * block, and setData fills in the item on every bind. For the description, setData shows a fixed
 * string, hides the view, or computes a file count on Dispatchers.Default and writes it back on
 * the main thread. Clicks report the bound position and type through onItemClickListener.
 */
package com.brivanix.kuaiya.web.ui.send

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioQuery
import com.brivanix.kuaiya.ws.component.file.media.query.MediaFiles
import com.brivanix.kuaiya.ws.component.file.media.scan.ImageScanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.file.category.FileCategories
import lib.common.base.core.logic.drawable.DrawableLoader
import lib.ws.common.base.component.file.FileCounter
import lib.shared.kit.common.ui.icon.IconDrawables
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import com.brivanix.kuaiya.web.util.comm.ResourceUtil

class SendAdapter(context: Context) : BaseRecyclerAdapter<Int>(context) {
  // Item type -> icon, for the types that have their own drawable
  private val iconMap: Map<Int, Drawable> by lazy {
    // Built on first access, so the drawables load at the first bind. Its keys are exactly the
    // types that setData looks up here with !!, so that lookup succeeds for each of them.
    mapOf(
      5 to DrawableLoader.getDrawable(2131165600),
      0 to DrawableLoader.getDrawable(2131165598),
      11 to DrawableLoader.getDrawable(2131165602),
      16 to DrawableLoader.getTintedDrawable(2131165610, 2131034526),
      15 to DrawableLoader.getTintedDrawable(2131165608, 2131034463),
      9 to DrawableLoader.getTintedDrawable(2131165636, 2131034234),
      18 to DrawableLoader.getTintedDrawable(2131165611, 2131034306),
      17 to DrawableLoader.getDrawable(2131165603),
      19 to DrawableLoader.getDrawable(2131165606)
    )
  }

  // Item type -> title string resource
  private val titleMap: Map<Int, Int> by lazy {
    // Holds every type in the init list plus the types that only have icons. setData reads it with
    // !!, so binding a type with no entry throws NullPointerException.
    mapOf(
      13 to 2131558568,
      12 to 2131558496,
      10 to 2131558711,
      5 to 2131558487,
      0 to 2131558478,
      11 to 2131558525,
      7 to 2131558493,
      6 to 2131558479,
      15 to 2131559118,
      16 to 2131559242,
      18 to 2131559243,
      9 to 2131558644,
      17 to 2131558748,
      19 to 2131559033
    )
  }

  private val imageViewParams by lazy {
    // Height is the screen width less 32dp, divided by 4 and then by 2.5. For example, a 1080px
    // screen where dpToPx(32) is 96 gives (1080 - 96) / 4 / 2.5 = 98.4, truncated to 98px. Being
    // lazy, the value is computed once and shared as a template by every holder.
    val width = (ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(32))
    val imageSize = (width / 4F / 2.5F).toInt()
    ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, imageSize)
  }

  init {
    // Item types shown, in display order
    val items = ArrayList<Int>()
    items.add(13)
    items.add(12)
    items.add(10)
    items.add(5)
    items.add(0)
    items.add(11)
    items.add(7)
    items.add(6)
    // All eight codes have titleMap entries, which setData requires.
    setItems(items)
  }

  /**
   * viewType is ignored, so every item uses the same layout.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = inflateItemView(2131427441, parent)
    return SendViewHolder(view)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = getItem(position)
    if (item != null) {
      if (holder is SendViewHolder) {
        holder.setData(position, item)
      }
    }
  }

  inner class SendViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {
    init {
      // Runs once per holder, so only setup that is the same for every item belongs here; per-item
      // content goes in setData.
      itemView.setBackgroundResource(2131165292)

      val icon = itemView.findViewById<ImageView>(R.id.imageview)
      icon.setBackgroundResource(0)
      val dp06 = ScreenUtil.dpToPx(6)
      icon.setPadding(0, dp06, 0, 0)
      // Each holder gets its own copy of these LayoutParams.
      icon.layoutParams = ConstraintLayout.LayoutParams(imageViewParams)

      val title = itemView.findViewById<TextView>(R.id.textview_title)
      title.visibility = View.VISIBLE
      var layoutParams = title.layoutParams
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
      title.layoutParams = layoutParams
      val textSize15 = ScreenUtil.dpToPx(15).toFloat()
      // Sizes are given in pixels converted from dp, so the system font scale is not applied to
      // these texts.
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize15)
      val desc = itemView.findViewById<TextView>(R.id.textview_desc)
      desc.visibility = View.VISIBLE
      layoutParams = desc.layoutParams
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
      desc.layoutParams = layoutParams
      val textSize13 = ScreenUtil.dpToPx(13).toFloat()
      desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize13)
    }

    // Maps the item type to an index in the shared file-type icon set
    private fun getIcon(type: Int): Drawable {
      // Gives an index into IconDrawables for types that have no iconMap entry; for example, type
      // 12 gives 2, and any unlisted type falls back to 0.
      val icon = when (type) {
        6 -> 4
        7 -> 5
        10 -> 3
        12 -> 2
        13 -> 1
        else -> 0
      }
      return IconDrawables.getDrawable(icon)
    }

    /**
     * Called on Dispatchers.Default from setData. Each supported type queries its own source, and
     * any unlisted type counts as 0.
     */
    private fun getCount(type: Int): Int {
      return when (type) {
        5 -> FileCounter.count(true)
        6 -> FileCategories.countDocuments()
        7 -> FileCategories.countArchives()
        10 -> MediaFiles.countVideoFiles()
        11 -> FileCategories.countFilesByType(6)
        12 -> AudioQuery.countAudio()
        13 -> ImageScanner.countImages()
        else -> 0
      }
    }

    fun setData(position: Int, type: Int) {
      when (type) {
        // These nine types are exactly the keys of iconMap; every other type takes its icon from
        // getIcon.
        0, 5, 9, 11, 15, 16, 17, 18, 19 -> {
          val icon = itemView.findViewById<ImageView>(R.id.imageview)
          icon.setImageDrawable(iconMap[type]!!)
        }
        else -> {
          val icon = itemView.findViewById<ImageView>(R.id.imageview)
          icon.setImageDrawable(getIcon(type))
        }
      }

      val title = itemView.findViewById<TextView>(R.id.textview_title)
      title.setText(titleMap[type]!!)
      when (type) {
        0 -> {
          val desc = itemView.findViewById<TextView>(R.id.textview_desc)
          desc.setText(ResourceUtil.getString(2131558636))
        }
        // These types have no description line, so the view is set to GONE and takes no space in
        // the layout.
        18, 9, 15, 16, 19, 17
        -> {
          val desc = itemView.findViewById<TextView>(R.id.textview_desc)
          desc.visibility = View.GONE
        }
        else -> {
          // Count off the main thread, then show it
          GlobalScope.launch(Dispatchers.Main) {
            // withContext suspends the main-thread coroutine until the count returns, so the
            // TextView below is updated on the main thread.
            val count = withContext(Dispatchers.Default) {
              getCount(type)
            }
            val desc = itemView.findViewById<TextView>(R.id.textview_desc)
            desc.text = "$count"
          }
        }
      }
      // The listener is replaced on every bind and captures the position and type as they were at
      // this bind.
      itemView.setOnClickListener {
        onItemClickListener?.onItemClick(it, position, type)
      }
    }
  }
}
