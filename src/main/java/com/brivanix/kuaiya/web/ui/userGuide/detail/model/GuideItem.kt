/*
 * Base entry holding the title and description text shown for a guide row.
 */
package com.brivanix.kuaiya.web.ui.userGuide.detail.model

open class GuideItem(val title: String, val desc: String)
