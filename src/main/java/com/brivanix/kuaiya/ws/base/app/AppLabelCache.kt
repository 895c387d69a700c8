/*
 * Caches package-name-to-label strings in memory and in private shared preferences. Reads check
 * the preference snapshot first, then the in-memory map.
 */
package com.brivanix.kuaiya.ws.base.app

import android.content.Context
import android.util.ArrayMap
import com.brivanix.library.app.AppContext

object AppLabelCache {

  private const val prefName = "pref_name_applabelcache"
  private val labelCache = ArrayMap<String, String>()
  private val prefs =
      AppContext.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE)
  /**
   * Read once when the object initializes, so labels stored by setLabel after that are found only
   * through labelCache.
   */
  private val savedLabels = prefs.all as Map<String, String>

  fun getLabel(pkgName: String): String? {
    return savedLabels[pkgName] ?: labelCache[pkgName]
  }

  fun setLabel(pkgName: String, label: String) {
    labelCache[pkgName] = label
    prefs.edit().putString(pkgName, label).apply()
  }
}
