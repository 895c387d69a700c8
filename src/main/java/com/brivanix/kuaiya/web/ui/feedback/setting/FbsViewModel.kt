/*
 * Holds the feedback contact info for the settings screen. On construction it reads the stored
 * UserInfo from FeedbackRepository on the shared thread pool and posts it to LiveData on the main
 * thread. saveUserInfo writes straight to the repository and leaves the LiveData unchanged.
 */
package com.brivanix.kuaiya.web.ui.feedback.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brivanix.kuaiya.web.ui.feedback.FeedbackRepository
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FbsViewModel : ViewModel() {
    /**
     * Created on first access, whether that comes from getUserInfo or from the loaded value
     * arriving.
     */
    private val userInfoLazy: Lazy<MutableLiveData<UserInfo?>> = lazy { return@lazy MutableLiveData() };

    private fun getMutableUserInfo(): MutableLiveData<UserInfo?> {
        return userInfoLazy.value;
    }

    fun getUserInfo(): LiveData<UserInfo?> {
        return getMutableUserInfo()
    }

    init {
        Observable.create(UserInfoEmitter)
                .subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { userInfo: UserInfo? -> getMutableUserInfo().value = userInfo }
    }

    fun saveUserInfo(name: String, email: String) {
        // Runs on the caller's thread.
        FeedbackRepository.storeUserInfo(UserInfo(name, email))
    }

    private object UserInfoEmitter : ObservableOnSubscribe<UserInfo> {
        override fun subscribe(emitter: ObservableEmitter<UserInfo>) {
            emitter.onNext(FeedbackRepository.loadUserInfo())
            emitter.onComplete()
        }
    }
}
