/*
 * Builds the list of apps offered for sending: either the entries of the given path list whose
 * packages are installed, or the app manager's full installed list, then narrowed by the search
 * key. Construction registers for app events and triggers a first refresh, and each later event
 * triggers another.
 */
package com.brivanix.kuaiya.web.ui.send.media.app

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import com.brivanix.kuaiya.ws.base.app.AppInfo
import com.brivanix.kuaiya.web.manager.app.DmAppManager
import com.brivanix.kuaiya.web.manager.event.EventDispatcher
import common.library.core.base.data.app.AppEvents
import java.util.Locale

class AppListProvider(sendVMInfo: SendVMInfo) : SendBaseViewModel<SendVMInfo, ArrayList<AppInfo>>(sendVMInfo) {

    init {
        // Any app install or removal reloads the whole list.
        helper.register(AppEvents.getEvent(), object : EventDispatcher.ChangeListener {

            override fun onChanged() {
                refresh()
            }
        })
        refresh()
    }

    override fun load(): ArrayList<AppInfo> {

        var res: ArrayList<AppInfo>
        // A non-null path list replaces the full installed list, even when it is empty, in which
        // case no apps are returned; each entry is checked as an installed package and read back
        // from its installed APK path.
        if (mVMInfo.pathList != null) {
            res = arrayListOf()
            for (path in mVMInfo.pathList!!) {
                if (PackageUtils.isPackageInstalled(path)) {
                    res.add(AppInfo.fromPath(PackageUtils.getInstalledApkPath(path)))
                }
            }
        } else {
            res = DmAppManager.INSTANCE.getInstalledApps(true, true)
        }

        // Match is a lowercase substring test in the default locale, e.g. key "Map" keeps an app
        // named "Street Maps"; an empty key skips filtering and returns res unchanged.
        if ((mVMInfo.searchKey.isNotEmpty())) {
            val searchRes = arrayListOf<AppInfo>()
            val keyword = mVMInfo.searchKey.toLowerCase(Locale.getDefault())
            for (it in res) {
                val name = it.name.toLowerCase(Locale.getDefault())
                if (name.contains(keyword)) {
                    searchRes.add(it)
                }
            }
            res = searchRes
        }
        return res
    }
}
