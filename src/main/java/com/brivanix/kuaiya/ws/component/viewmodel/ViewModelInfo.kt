/*
 * Holds a view model's refresh limit and the Application used for content observers.
 */
package com.brivanix.kuaiya.ws.component.viewmodel

import android.app.Application

open class ViewModelInfo {
    var maxCount: Int =500
    var application: Application? = null
}
