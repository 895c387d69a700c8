/*
 * A guide step that adds a nullable list of image resource ids.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.model

class GuideIconItem(title: String, desc: String, val icons: ArrayList<Int>?) : GuideItem(title, desc)
