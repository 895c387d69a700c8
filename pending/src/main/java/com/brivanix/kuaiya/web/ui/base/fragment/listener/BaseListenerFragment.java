/*
 * Attaches listeners that subclasses supply to ten singleton managers when the fragment's view is
 * created, and detaches them when the fragment is destroyed. For each manager, onViewCreated
 * removes whatever listener its field already holds, calls the matching init hook, and then adds
 * whatever the field holds afterwards. onDestroy repeats only the removal step for every field.
 * The protected fields are the only state the two methods share, so a subclass must assign its
 * listener inside the hook for it to be attached and later detached.
 */
package com.brivanix.kuaiya.web.ui.base.fragment.listener;

import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.web.manager.language.EventManager;
import com.brivanix.kuaiya.web.sdk.ContextHolder;
import com.brivanix.kuaiya.web.sdk.manager.app.AppChangeManager;
import com.brivanix.kuaiya.web.sdk.manager.inbox.InboxManager;
import com.brivanix.kuaiya.web.sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.web.sdk.receiver.ReceiveBroadcastManager;
import com.brivanix.kuaiya.web.sdk.server.remote.RemoteCameraController;
import com.brivanix.kuaiya.web.sdk.server.remote.WebFileManager;
import com.brivanix.kuaiya.web.ui.activity.message.manager.MessageManager;
import com.brivanix.kuaiya.web.ui.activity.send.record.SendRecordManager;
import com.brivanix.kuaiya.web.ui.base.fragment.refresh.BaseRefreshFragment;

/**
 * Base for fragments that listen to app-wide managers. A subclass opts in by overriding an init
 * hook that assigns the matching listener field. A field left null is never registered or removed.
 */
public abstract class BaseListenerFragment extends BaseRefreshFragment {

    protected LinkManager.LinkStateChangeListener mLinkStateChangeListener;

    /**
     * Assigned by initOnLanguageChangeListener and registered with EventManager.
     */
    protected EventManager.LanguageChangeListener mLanguageChangeListener;

    protected ReceiveBroadcastManager.ReceiveBroadcastListener mReceiveBroadcastListener;

    protected AppChangeManager.AppChangeListener mAppChangeListener;

    protected InboxManager.InboxChangeListener mInboxChangeListener;

    protected WebFileManager.WebFileListener mWebFileListener;

    /**
     * Assigned by initWebShareSdkListener and registered with ContextHolder.
     */
    protected ContextHolder.StateListener mWebShareSdkListener;

    protected RemoteCameraController.RemoteCameraListener mRemoteCameraListener;

    protected MessageManager.MessageChangeListener mMessageChangeListener;

    protected SendRecordManager.SendRecordChangeListener mSendRecordChangeListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass call runs first, so the refresh handler from BaseRefreshFragment exists
        // before any listener is registered and can fire.
        super.onViewCreated(view, savedInstanceState);
        // Removing first keeps a field from being attached twice when onViewCreated runs again on
        // the same fragment, as happens when only the view is rebuilt. Example: on the first view
        // the field is null, so the hook sets A and A is added. On a rebuilt view A is removed,
        // the hook sets B, and B is added. Without this removal A would stay attached, and
        // onDestroy could not reach it.
        if (mLinkStateChangeListener != null) {
            LinkManager.getInstance().removeListener(mLinkStateChangeListener);
        }
        // The hook may keep the same instance, replace it or set null. If it sets null, nothing is
        // added, and the old listener has already been removed just above.
        initLinkStateChangeListener();
        if (mLinkStateChangeListener != null) {
            LinkManager.getInstance().addListener(mLinkStateChangeListener);
        }

        if (mLanguageChangeListener != null) {
            EventManager.getInstance().removeListener(mLanguageChangeListener);
        }
        // The hooks run in a fixed order, so this hook can read mLinkStateChangeListener, which
        // its own block has just assigned and added.
        initOnLanguageChangeListener();
        if (mLanguageChangeListener != null) {
            EventManager.getInstance().addListener(mLanguageChangeListener);
        }

        if (mReceiveBroadcastListener != null) {
            ReceiveBroadcastManager.getInstance().removeListener(mReceiveBroadcastListener);
        }
        initReceiveBroadcastListener();
        if (mReceiveBroadcastListener != null) {
            ReceiveBroadcastManager.getInstance().addListener(mReceiveBroadcastListener);
        }

        if (mAppChangeListener != null) {
            AppChangeManager.getInstance().removeListener(mAppChangeListener);
        }
        initAppChangeListener();
        if (mAppChangeListener != null) {
            AppChangeManager.getInstance().addListener(mAppChangeListener);
        }

        if (mInboxChangeListener != null) {
            InboxManager.getInstance().removeListener(mInboxChangeListener);
        }
        initInboxChangeListener();
        if (mInboxChangeListener != null) {
            InboxManager.getInstance().addListener(mInboxChangeListener);
        }

        if (mWebFileListener != null) {
            WebFileManager.getInstance().removeListener(mWebFileListener);
        }
        initWebFileListener();
        if (mWebFileListener != null) {
            WebFileManager.getInstance().addListener(mWebFileListener);
        }

        if (mWebShareSdkListener != null) {
            ContextHolder.getInstance().removeListener(mWebShareSdkListener);
        }
        // Same remove, init and add pattern, with ContextHolder in the role of the manager.
        initWebShareSdkListener();
        if (mWebShareSdkListener != null) {
            ContextHolder.getInstance().addListener(mWebShareSdkListener);
        }

        if (mRemoteCameraListener != null) {
            RemoteCameraController.getInstance().removeListener(mRemoteCameraListener);
        }
        initRemoteCameraListener();
        if (mRemoteCameraListener != null) {
            RemoteCameraController.getInstance().addListener(mRemoteCameraListener);
        }

        if (mMessageChangeListener != null) {
            MessageManager.getInstance().removeListener(mMessageChangeListener);
        }
        initMessageChangeListener();
        if (mMessageChangeListener != null) {
            MessageManager.getInstance().addListener(mMessageChangeListener);
        }

        if (mSendRecordChangeListener != null) {
            SendRecordManager.getInstance().removeListener(mSendRecordChangeListener);
        }
        // After this last block, every non-null field has just been added to its manager, and any
        // listener it replaced has been removed.
        initSendRecordChangeListener();
        if (mSendRecordChangeListener != null) {
            SendRecordManager.getInstance().addListener(mSendRecordChangeListener);
        }
    }

    /**
     * Each hook runs in onViewCreated just before its listener is registered. The default leaves
     * the field null, so nothing is added.
     */
    protected void initLinkStateChangeListener() {

    }

    /**
     * An override assigns mLanguageChangeListener; the hook name has an extra "On" that the field
     * name lacks.
     */
    protected void initOnLanguageChangeListener() {

    }

    protected void initReceiveBroadcastListener() {

    }

    protected void initAppChangeListener() {

    }

    protected void initInboxChangeListener() {

    }

    protected void initWebFileListener() {

    }

    /**
     * An override assigns mWebShareSdkListener, which is added to ContextHolder.
     */
    protected void initWebShareSdkListener() {

    }

    protected void initRemoteCameraListener() {

    }

    protected void initMessageChangeListener() {

    }

    /**
     * The last hook to run, after every other listener has been registered.
     */
    protected void initSendRecordChangeListener() {

    }

    @Override
    public void onDestroy() {
        // Each listener is removed through the same field that registered it. A field must
        // therefore still hold the instance it had at registration; reassigning it would leave the
        // earlier listener attached to its manager.
        super.onDestroy();
        // Nothing in this class detaches the listeners when only the view goes away, so they stay
        // attached through view rebuilds until this point. They are also still attached while
        // super.onDestroy runs, because it is called first.
        if (mLinkStateChangeListener != null) {
            LinkManager.getInstance().removeListener(mLinkStateChangeListener);
        }

        if (mLanguageChangeListener != null) {
            EventManager.getInstance().removeListener(mLanguageChangeListener);
        }

        if (mReceiveBroadcastListener != null) {
            ReceiveBroadcastManager.getInstance().removeListener(mReceiveBroadcastListener);
        }

        if (mAppChangeListener != null) {
            AppChangeManager.getInstance().removeListener(mAppChangeListener);
        }

        if (mInboxChangeListener != null) {
            InboxManager.getInstance().removeListener(mInboxChangeListener);
        }

        if (mWebFileListener != null) {
            WebFileManager.getInstance().removeListener(mWebFileListener);
        }

        if (mWebShareSdkListener != null) {
            ContextHolder.getInstance().removeListener(mWebShareSdkListener);
        }

        if (mRemoteCameraListener != null) {
            RemoteCameraController.getInstance().removeListener(mRemoteCameraListener);
        }

        // The fields are not set back to null here, so each one keeps the last instance it
        // registered.
        if (mMessageChangeListener != null) {
            MessageManager.getInstance().removeListener(mMessageChangeListener);
        }

        if (mSendRecordChangeListener != null) {
            SendRecordManager.getInstance().removeListener(mSendRecordChangeListener);
        }
    }

}
