package com.brivanix.kuaiya.web.ui.send.media.app

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo
import com.brivanix.kuaiya.web.ui.send.media.base.SendBaseViewModel
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import com.brivanix.kuaiya.ws.base.app.AppInfo
import lib.ws.core.kit.feature.app.AppMonitor
import lib.ws.core.kit.feature.app.AppScanner
import java.util.Locale

class AppListProvider(sendVMInfo: SendVMInfo) : SendBaseViewModel<SendVMInfo, ArrayList<AppInfo>>(sendVMInfo) {

    init {
        // Any app install or removal reloads the whole list; with no socketServer the list loads
        // only once.
        socketServer?.registerListener(AppMonitor.getInstance(), object : AppMonitor.ChangeListener {

            override fun onChanged(name: String?, changed: Boolean) {
                refresh()
            }
        })
        refresh()
    }

    override fun load(): ArrayList<AppInfo> {

        var res: ArrayList<AppInfo>
        // Entries in paths are checked as installed package names; packages that are not installed
        // are dropped silently.
        if (params.paths != null) {
            res = arrayListOf()
            for (path in params.paths!!) {
                if (PackageUtils.isPackageInstalled(path)) {
                    res.add(AppInfo.fromPath(PackageUtils.getInstalledApkPath(path)))
                }
            }
        } else {
            res = AppScanner.getInstance().scanApps(true, true)
        }

        // Case-insensitive substring match on the app name using the default locale; an empty
        // keyword keeps every app.
        if ((params.keyword.isNotEmpty())) {
            val searchRes = arrayListOf<AppInfo>()
            val keyword = params.keyword.toLowerCase(Locale.getDefault())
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
