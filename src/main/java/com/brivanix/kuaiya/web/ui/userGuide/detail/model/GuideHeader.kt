/*
 * A GuideItem subtype that marks the heading entry opening each guide list.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.model

open class GuideHeader(title: String, desc: String) : GuideItem(title, desc)
