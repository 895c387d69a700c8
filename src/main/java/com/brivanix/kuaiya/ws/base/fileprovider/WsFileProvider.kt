/*
 * Builds Uris for files. Below Nougat, a file outside the app's files and cache directories gets a
 * plain file Uri. Every other file goes through FileProvider with the authority "<current package
 * name>.fileprovider".
 */
package com.brivanix.kuaiya.ws.base.fileprovider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import app.layout.RtlUtils
import java.io.File

class WsFileProvider {

    companion object {

        /**
         * Computed on first access and reused afterward.
         */
        private val authorityLazy = lazy { "${PackageUtils.getCurrentPackageName()}.fileprovider" }

        val AUTHORITY: String
            get() = authorityLazy.value

        fun getUriForFile(context: Context, file: File): Uri {
            return if (RtlUtils.isNougatOrAbove().not() && isInAppDir(context, file).not()) {
                Uri.fromFile(file)
            } else {
                FileProvider.getUriForFile(context, AUTHORITY, file)
            }
        }

        /**
         * Uses a substring match on absolute paths, so any path that contains the files or cache
         * directory path counts as inside.
         */
        private fun isInAppDir(context: Context, file: File): Boolean {
            val filePath = file.absolutePath
            return filePath.contains(context.filesDir.absolutePath) || filePath.contains(
                context.cacheDir.absolutePath
            )
        }

    }
}
