/*
 * Base view model that reloads data of type T in the background and publishes it through LiveData.
 * Refreshes come from refresh(), from a MediaStore content observer set up by registerObserver,
 * and from a FileScanner started by startScan. The observer and scanner go through onDataChanged
 * into refresh and mRefreshHandler, whose RefreshHandler.onRefresh runs doRefresh. doRefresh runs
 * the subclass's load off the main thread and publishes the result on it. Sharing and zipping are
 * handed to lazily built managers, and onCleared tears down the listeners, scanner, observer and
 * pending handler messages.
 */
package com.brivanix.kuaiya.ws.component.viewmodel

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivanix.kuaiya.ws.component.share.ShareFileManager
import lib.android.kit.core.feature.share.ShareInfo
import com.brivanix.kuaiya.ws.component.zip.ZipFileManager
import lib.android.kit.core.feature.zip.ZipInfo
import com.brivanix.kuaiya.ws.component.zip.ZipListener
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy
import com.brivanix.kuaiya.web.manager.file.FileScanner
import com.brivanix.kuaiya.web.manager.file.FileScanListener
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseViewModel<I : ViewModelInfo, T>(protected val mVMInfo: I) : ViewModel() {
    private val TAG = javaClass.simpleName

    // Created on the first registration and reused afterwards
    private var observer: ContentObserver? = null

    /**
     * maxCount is read only once, on first access, so later changes to mVMInfo.maxCount never
     * reach the handler.
     */
    protected val mRefreshHandler: WeakFragmentHandler<BaseViewModel<I, T>> by lazy {
        RefreshHandler(this, mVMInfo.maxCount)
    }

    fun refresh() {
        mRefreshHandler.requestRefresh()
    }

    protected val mImageUri: Uri by lazy {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    protected val mAudioUri: Uri by lazy {
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    }
    protected val mVideoUri: Uri by lazy {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }


    protected val mShareFileManager by lazy {
        ShareFileManager()
    }
    protected val mZipFileManager by lazy {
        ZipFileManager()
    }

    private var mhelper: EventListenerProxy? = null

    /**
     * Creates the proxy on first access and keeps it in mhelper, so onCleared only unregisters
     * when a proxy was ever made.
     */
    protected val helper: EventListenerProxy
        get() {
            val server = mhelper ?: EventListenerProxy()
            mhelper = server
            return server
        }

    protected val mLiveData: MutableLiveData<T> by lazy {
        MutableLiveData<T>()
    }

    /**
     * Read-only view of mLiveData for observers outside the view model.
     */
    val liveData: LiveData<T> by lazy {
        mLiveData
    }



    /**
     * Does nothing while no Application is set. One observer instance is shared by every
     * registered uri, and notifyForDescendants is false, so only changes reported for that exact
     * uri trigger it.
     */
    protected fun registerObserver(uri: Uri) {
        mVMInfo.application?.also {
            observer = observer ?: UriObserver(mRefreshHandler, this, uri)
            val resolver = it.contentResolver
            resolver.registerContentObserver(uri, false, observer!!)
        }
    }


    /**
     * Removing all handler messages last drops any refresh queued by the observer or scanner
     * during teardown.
     */
    override fun onCleared() {
        mhelper?.unregisterAll()
        stopScan()
        unregisterObserver()
        mRefreshHandler.removeCallbacksAndMessages(null)
    }

    /**
     * load runs on the IO dispatcher, and the value is assigned back on Main, where LiveData.value
     * must be set.
     */
    private fun doRefresh() {
        GlobalScope.launch (Dispatchers.Main){
            mLiveData.value = withContext(Dispatchers.IO) { load() }
        }
    }

    protected abstract fun load(): T

    private fun stopScan() {
        mFileScanner?.stop()
    }

    private fun unregisterObserver() {
        mVMInfo.application?.also {
            observer?.also { r ->
                val resolver = it.contentResolver
                resolver.unregisterContentObserver(r)
            }
        }

    }

    /**
     * All three arguments are ignored; every change, from the scanner or the observer, just
     * requests a refresh.
     */
    fun onDataChanged(success: Boolean, path: String, count: Boolean) {
        refresh()
    }


    private var mFileScanner: FileScanner? = null


    /**
     * Any running scan is stopped first; an existing scanner is reused and restarted on the new
     * path.
     */
    protected fun startScan(path: String) {
        stopScan()
        mFileScanner = (mFileScanner ?: FileScanner(object : FileScanListener {
            override fun onFileChanged(success: Boolean, path: String) {
                onDataChanged(success, path, false)
            }
        }))
        mFileScanner?.start(path)
    }

    open fun share(shareInfo: ShareInfo, listener: ShareFileManager.Listener?) {
        mShareFileManager.share(shareInfo, listener)
    }

    fun shareFromActivity(activity: Activity, shareInfo: ShareInfo, listener: ShareFileManager.ShareCallback) {
        mShareFileManager.shareFromActivity(activity,shareInfo, listener)
    }

    fun zipFile(activity: Activity, file: File, path: String, listener: ZipListener) {
        mZipFileManager.zipFile(activity, file, path, listener)
    }

    fun zipInfo(activity: Activity, info: ZipInfo, listener: ZipListener) {
        mZipFileManager.zipInfo(activity, info, listener)
    }

    // Refreshes the owning view model as long as it has not been collected
    class RefreshHandler<I : ViewModelInfo, R>(model: BaseViewModel<I, R>, maxCount: Int) : WeakFragmentHandler<BaseViewModel<I, R>>(model, maxCount) {
        override fun onRefresh() {
            get()?.also {
                it.doRefresh()
            }
        }
    }

    /**
     * onChange is delivered on the refresh handler given to ContentObserver and forwards to
     * onDataChanged, which calls refresh.
     */
    class UriObserver(handler: Handler, private val model: BaseViewModel<*, *>, uri: Uri) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            model.onDataChanged(false, "", true)
        }
    }

}
