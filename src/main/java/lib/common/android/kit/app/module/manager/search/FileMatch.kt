package lib.common.android.kit.app.module.manager.search

import java.io.File
import java.util.Locale

/**
 * Whether the file's name contains the search key, ignoring case. The key is expected in lower
 * case already (callers lowercase it once for a whole list).
 */
fun File.matches(lowerCaseKey: String): Boolean {
    return name.lowercase(Locale.getDefault()).contains(lowerCaseKey)
}
