/*
 * Builds the list of apps offered for sending: either the apps named by the given paths or the
 * full list from AppListManager, then narrowed by the search key. An app event listener registered
 * at construction reloads the list; since isPathSupported is not overridden here, the base class's
 * file-change listener never does.
 */
package com.brivanix.kuaiya.web.ui.send.media.app

import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.ws.base.app.AppInfo
import common.library.core.base.data.app.AppEvents
import com.brivanix.kuaiya.ws.component.app.AppItem
import common.library.core.base.data.app.AppListManager
import java.util.ArrayList
import java.util.Locale

class SendAppViewModel(sendVMInfo: SendVMInfo) : SendBaseViewModel<SendVMInfo, ArrayList<AppItem>>(sendVMInfo) {
    init {
        helper.register(AppEvents.getEvent(), AppListener(this))
        refresh()
    }

    override fun load(): ArrayList<AppItem> {
        val appList = mVMInfo.pathList?.let {
            ArrayList<AppItem>().apply {
                for (path in mVMInfo.pathList!!) {
                    // Paths AppInfo rejects are skipped, so the result can be shorter than
                    // pathList.
                    if (AppInfo.isValid(path)) {
                        add(AppItem.create(AppInfo.fromPath(path)))
                    }
                }
            }
        } ?: AppListManager.getInstance().getAppList(true, true)
        // Matching ignores case by lowering both sides, so key "Map" keeps an app named "Maps".
        if (mVMInfo.searchKey.isNotEmpty()) {
            val filterList = ArrayList<AppItem>()
            val filterKey = mVMInfo.searchKey.toLowerCase(Locale.getDefault())
            appList.forEach {
                if (it.name.toLowerCase(Locale.getDefault()).contains(filterKey)) {
                    filterList.add(it)
                }
            }
            return filterList
        }
        return appList
    }
}
