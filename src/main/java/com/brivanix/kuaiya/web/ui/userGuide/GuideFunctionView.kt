/*
 * Renders one feature tile of the user guide: an icon, a title, a description and an optional
 * background on an inner layout. Values come either from the gfv_* XML attributes during
 * construction or from the public setters afterwards. Each resource setter treats -1 as not given
 * and returns without touching the view. This lets the attribute loop pass its defaults straight
 * through without checking them.
 */
package com.brivanix.kuaiya.web.ui.userGuide

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivanix.kuaiya.web.R

/**
 * 功能区展示视图
 */
class GuideFunctionView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.view_guide_function, this)
        setBackgroundResource(R.drawable.bg_guide_function)

        // Without attributes the tile keeps only the inflated layout and its outer background, and
        // the icon and text stay as the layout defines them.
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideFunctionView)
        var bg = -1
        var desc = -1
        var image = -1
        var title = -1
        // Iterates only over attributes actually present in the XML, so any attribute left out
        // keeps -1 and its setter below skips it.
        for (i in 0 until typedArray.indexCount) {
            val index = typedArray.getIndex(i)
            when (index) {
                R.styleable.GuideFunctionView_gfv_bg -> bg = typedArray.getResourceId(index, -1)
                R.styleable.GuideFunctionView_gfv_desc -> desc = typedArray.getResourceId(index, -1)
                R.styleable.GuideFunctionView_gfv_image -> image = typedArray.getResourceId(index, -1)
                R.styleable.GuideFunctionView_gfv_title -> title = typedArray.getResourceId(index, -1)
            }
        }
        // Recycled after the loop because the resource ids have already been copied into locals.
        typedArray.recycle()

        setImage(image)
        setTitle(title)
        setDesc(desc)
        setBg(bg)
    }

    /**
     * 设置功能子视图的background
     * @param resId 资源id
     */
    fun setBg(@DrawableRes resId: Int) {
        if (resId == -1) {
            return
        }
        // Applies to the inner layout_root, so the frame itself keeps bg_guide_function.
        findViewById<ConstraintLayout>(R.id.layout_root).setBackgroundResource(resId)
    }

    /**
     * 设置描述文字的资源id
     * @param resId 资源id
     */
    fun setDesc(@StringRes resId: Int) {
        if (resId == -1) {
            return
        }
        findViewById<TextView>(R.id.textview_desc).setText(resId)
    }

    /**
     * 设置图标的资源id
     * @param resId 资源id
     */
    fun setImage(@DrawableRes resId: Int) {
        if (resId == -1) {
            return
        }
        findViewById<ImageView>(R.id.imageview).setImageResource(resId)
    }

    /**
     * 设置标题文字的资源id
     * @param resId 资源id
     */
    fun setTitle(@StringRes resId: Int) {
        if (resId == -1) {
            return
        }
        findViewById<TextView>(R.id.textview_title).setText(resId)
    }

    /**
     * 设置图标的drawable
     * @param drawable 资源对象
     */
    fun setImage(drawable: Drawable?) {
        // Null is ignored just as -1 is in the resource overload, keeping whatever icon is already
        // shown.
        if (drawable == null) {
            return
        }
        findViewById<ImageView>(R.id.imageview).setImageDrawable(drawable)
    }

}
