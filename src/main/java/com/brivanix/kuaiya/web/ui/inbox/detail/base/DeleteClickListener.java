/*
 * Deletes one file the user has confirmed. The click builds an observable whose source,
 * DeleteSubscriber, runs on the shared thread pool, while DeleteStartCallback and
 * DeleteDoneCallback run on the main thread before and after it. All three read the fields set
 * here.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.base;

import android.view.View;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import lib.common.support.module.feature.stats.EventTracker;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class DeleteClickListener implements View.OnClickListener {

    final InboxBaseFragment fragment;

    final File file;

    DeleteClickListener(InboxBaseFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // The outer subscribeOn makes subscription, and so the start toast, happen on the main
        // thread. The inner subscribeOn moves the deletion onto the executor.
        Observable.create(new DeleteSubscriber(this))
            .subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor()))
            .doOnSubscribe(new DeleteStartCallback(this))
            .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeleteDoneCallback(this));
        // This runs at once, before the background delete has finished.
        fragment.afterDeleteClick();
        EventTracker.onEvent("inboxdetail_singledelete");
    }
}
