/*
 * Holds an image resource id and a text resource id that describe one step. Equality and hashCode
 * both use the two ids, so two items built from the same ids are equal and hash alike.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class StepItem(
        //图片资源
        @DrawableRes val imageResId: Int,
        //文字资源
        @StringRes val textResId: Int) {

    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            if (other is StepItem) {
                imageResId == other.imageResId && textResId == other.textResId
            } else {
                false
            }
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        // For example, ids 2 and 5 give 2 * 31 + 5 = 67; a product larger than Int wraps around
        // without error.
        return imageResId * 31 + textResId
    }

    override fun toString(): String {
        return "AuthStep(mImageResId=$imageResId, mTextResId=$textResId)"
    }
}
