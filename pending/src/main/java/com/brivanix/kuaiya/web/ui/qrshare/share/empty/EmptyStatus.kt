/*
 * Describes one way of putting the device on a network for sharing: the resource ids used to
 * display it, and actions to open and close that network.
 */
package com.brivanix.kuaiya.web.ui.qrshare.share.empty

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brivanix.kuaiya.ws.component.activity.BaseActivity

/**
 * The auto flag lets an implementation skip any step that would prompt the user.
 */
interface EmptyStatus {
    /**
     * 显示的提示文字
     */
    @StringRes
    fun getHintResId(): Int

    /**
     * 显示的title
     */
    @StringRes
    fun getTitleResId(): Int

    /**
     * 显示的图标
     */
    @DrawableRes
    fun getIconResId(): Int

    /**
     * 打开网络
     */
    fun openNetwork(activity: BaseActivity, auto: Boolean)

    /**
     * 关闭网络
     */
    fun closeNetwork(context: Context)

}
