/*
 * Shows a chat-style list of clipboard messages held by a MessageViewModel, with a bottom input
 * bar for sending new text and single-item or multi-select actions to send, copy, share, search
 * and delete. Text shared from another app arrives through the host activity's intent: parseIntent
 * stores it in mSharedText, and initBottomLayout later copies it into the input box. Each list
 * emitted by the view model's liveData replaces the adapter's items. Sending from the bottom bar
 * sets the companion flag sSendingFlag, so the next onListEmptyChanged callback scrolls to the
 * newest message. Bulk sends and deletes run in coroutines that show a progress dialog on the main
 * thread while the view model works on a background dispatcher.
 */
package com.brivanix.kuaiya.web.ui.message

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore
import com.brivanix.kuaiya.web.ui.message.edit.MessageEditActivity
import com.brivanix.kuaiya.web.ui.message.model.DmMessage
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.fragment.menu.MenuRecyclerFragment
import com.brivanix.kuaiya.web.ui.send.config.SendConfig
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo

import app.layout.RtlUtils
import app.ui.listener.OnItemChildClickListener
import lib.common.support.module.feature.stats.EventTracker
import lib.common.base.core.logic.drawable.DrawableLoader
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Most list, title, edit-mode and menu behaviour comes from MenuRecyclerFragment; this class
 * supplies the message-specific views, actions and switches.
 */
class MessageFragment : MenuRecyclerFragment<DmMessage>() {

    /**
     * Set whenever the host intent has any non-empty action, not only the two share actions. When
     * true, the cursor is placed after the prefilled shared text.
     */
    private var mFromOtherApp: Boolean = false

    /**
     * Assigned in initViewModel. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mMessageViewModel: MessageViewModel


    override fun parseIntent() {
        try {
            val intent = activity?.intent
            intent?.let { it ->
                if (it.action.isNullOrEmpty()) return
                EventTracker.onEvent("clipboaredit_fromothreapp")
                mFromOtherApp = true
                when (it.action) {
                    Intent.ACTION_SEND_MULTIPLE -> {
                        parseSharedTextArray(it)
                    }
                    Intent.ACTION_SEND -> {
                        parseSharedText(it)
                    }
                }
            }
        } catch (e: Exception) {
            // Failures while reading the intent are only logged, so the screen still opens, with
            // whatever text was stored before the failure.
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    override fun onActionViewCreated() {
        super.onActionViewCreated()
        actionView!!.run {
            addItemView(1, 0)
            addItemView(2, 6)
            addItemView(3, 3)
            addItemView(4, 7)
        }
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
        // Fills the list from the bottom, so the last and newest messages sit next to the input
        // bar.
        layoutManager.setStackFromEnd(true)
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // After a 200 ms delay, restores the send bar and its bottom padding, which onLeftSearch
        // hides and zeroes while search is active.
        recyclerView.postDelayed({
            setBottomLayoutVisible(true)
            recyclerView.setPadding(0, 0, 0, getRecyclerViewPaddingBottomInNormal())
        }, 200)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen marks every stored message as read.
        ClipboardMessageStore.getInstance().setHasUnreadMessage(false)
    }

    /**
     * Created lazily on the first lookup. After clearCachedViews it is empty rather than null.
     */
    private var mViewCache: HashMap<Int, View>? = null

    /**
     * Returns null while the fragment has no view. A found view is stored under its id, so later
     * lookups skip findViewById.
     */
    fun findCachedView(id: Int): View? {
        val cache = mViewCache ?: HashMap<Int, View>().also { mViewCache = it }

        // find the view from cache
        var view = cache[id]
        if (view == null) {
            // if not, use findViewById
            val v = getView() ?: return null
            view = v.findViewById(id)

            // cache the view
            cache[id] = view
        }
        return view
    }

    fun clearCachedViews() {
        mViewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy. Clearing them makes the next view's
        // lookups find its fresh instances.
        clearCachedViews()
    }

    private var mSharedText = ""

    private fun parseSharedText(intent: Intent) {
        try {
            // A missing EXTRA_TEXT becomes an empty string, so the input box is never filled with
            // null.
            var content = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
            if (TextUtils.isEmpty(content)) {
                content = ""
            }
            mSharedText = content
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Joins the shared texts, adding two newlines after each one; for example, ["a","b"] becomes
     * "a\n\nb\n\n". An array extra takes precedence over an ArrayList extra, and if neither is
     * present the result is empty.
     */
    private fun parseSharedTextArray(intent: Intent) {
        val sharedTextArray = intent.getStringArrayExtra(Intent.EXTRA_TEXT)
        val sharedTextArrayList = intent.getStringArrayListExtra(Intent.EXTRA_TEXT)
        mSharedText = if (!sharedTextArray.isNullOrEmpty()) {
            buildString {
                for (text in sharedTextArray) {
                    append(text)
                    append("\n\n")
                }
            }
        } else if (!sharedTextArrayList.isNullOrEmpty()) {
            buildString {
                for (text in sharedTextArrayList) {
                    append(text)
                    append("\n\n")
                }
            }
        } else {
            ""
        }
    }

    override fun initTitleView() {
        super.initTitleView()
        titleView!!.run {
            setTitle(2131558576)
            setLeftButtonText(2131558503)
            setRightButtonVisible(false)
        }
    }

    override fun initBottomLayout() {
        super.initBottomLayout()
        setBottomLayoutVisible(true)
        // Attaches the send-bar layout to bottomLayout. The findCachedView lookups below depend on
        // these views having been inflated first.
        LayoutInflater.from(context).inflate(2131427473, bottomLayout, true)
        val editText = findCachedView(R.id.edittext_send) as EditText
        editText.setText(mSharedText)
        if (mFromOtherApp) {
            // Moves the cursor to the end of the prefilled text; for example, 12 shared characters
            // give selection index 12.
            editText.setSelection(mSharedText.length)
        }
        val sendBg = findCachedView(R.id.imageview_send) as ImageView
        sendBg.setImageDrawable(DrawableLoader.getTintedDrawable(2131165635, 2131034527))
        sendBg.setOnClickListener {
            val editText = findCachedView(R.id.edittext_send) as EditText
            val msg = editText.text.toString()
            // A blank input box sends nothing and leaves the bar unchanged.
            if (!TextUtils.isEmpty(msg)) {
                // Set before sending, so the list update caused by the new message triggers a
                // scroll to the bottom in onListEmptyChanged.
                sSendingFlag = true
                (findCachedView(R.id.imageview_send) as ImageView).isClickable = false
                hideActionView()
                // The returned flag only decides whether the sent hook and the analytics event
                // run. The input box is cleared either way, by the animation.
                val isConnected = mMessageViewModel.sendText(msg)
                if (isConnected) {
                    SendConfig.onMessageSent(activity)
                    EventTracker.onEvent("clipboard_click_send")
                }
            }
        }
    }

    private fun hideActionView() {
        // Slides the input box sideways by its own width over 250 ms; for example, a width of 600
        // animates translationX from 0 to 600, or to -600 in RTL layouts.
        var anim = ObjectAnimator.ofFloat((findCachedView(R.id.edittext_send) as EditText),
                "translationX", 0f, if (RtlUtils.isRtl()) -(findCachedView(R.id.edittext_send) as EditText).width.toFloat()
                                    else (findCachedView(R.id.edittext_send) as EditText).width.toFloat())
        anim.duration = 250
        anim.start()
        // Added right after start, but it still receives the end callback, because the animation
        // advances on later frames.
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                (findCachedView(R.id.edittext_send) as EditText).setText("")
                (findCachedView(R.id.edittext_send) as EditText).translationX = 0f
                (findCachedView(R.id.imageview_send) as ImageView).isClickable = true
            }
        })



    }

    override fun onEmptyViewCreated() {
        emptyView!!.run {
            setImage(DrawableLoader.getTintedDrawable(2131165646, 2131034288))
            setTitle(2131559022)
        }
    }

    override fun initViewModel() {
        val viewModelInfo = ViewModelInfo()
        // Hands a max count of 300 to the view model through ViewModelInfo.
        viewModelInfo.maxCount = 300
        // Scoped to the activity, so fragments of the same activity share one MessageViewModel,
        // and it survives configuration changes.
        mMessageViewModel = ViewModelProvider(activity!!, MessageViewModelFactory(viewModelInfo)).get(MessageViewModel::class.java)
        // The observer is bound to this fragment's lifecycle, so updates stop once the fragment is
        // destroyed.
        mMessageViewModel.liveData.observe(this, Observer<ArrayList<DmMessage>> { messageList -> setItems(messageList) })
    }

    override fun createAdapter(): SelectableAdapter<DmMessage> {
        val messageAdapter = MessageAdapter(activity!!)
        messageAdapter.setOnItemChildClickListener(object : OnItemChildClickListener<DmMessage> {
            override fun onItemChildClick(viewId: Int, view: View, position: Int, tag: DmMessage) {
                // viewId tells which part of the item was clicked
                when (viewId) {
                    1 -> if (isEditable()) {
                        insertItem(position, tag)
                    }

                    3 -> showMenu(position)

                    2 -> if (isEditable()) {
                        insertItem(position, tag)
                    } else {
                        val intent = Intent(activity, MessageEditActivity::class.java)
                        intent.putExtra("intent_data_message", tag)
                        startActivityForResult(intent, 12)
                        EventTracker.onEvent("clipboard_view")
                    }

                    4 -> {
                        val msg = getItem(position)
                        // resend=true makes actionSendMessage log the re-send event instead of the
                        // plain send event.
                        actionSendMessage(msg, true)
                    }
                }
            }
        })
        return messageAdapter
    }



    override fun onListEmptyChanged(isEmpty: Boolean) {
        try {
            // Consumes the flag set by a bottom-bar send and scrolls to the last index; for
            // example, 5 items give position 4. Scrolling failures are only logged.
            if (sSendingFlag) {
                sSendingFlag = false
                recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }




    override fun getItemDecorationDrawableId(): Int {
        return 2131165363
    }

    /**
     * Hides the send bar and removes the bottom padding while search input is active. onResume
     * brings both back.
     */
    private fun onLeftSearch() {
        setBottomLayoutVisible(false)
        recyclerView.setPadding(0, 0, 0, 0)
        EventTracker.onEvent("clipboard_left_search")
    }

    override fun onStartInput() {
        super.onStartInput()
        onLeftSearch()
        setItemDecoration(2131165362)
    }

    override fun onPause() {
        super.onPause()
        setItemDecoration(2131165364)
    }

    /**
     * The switches below answer the base class's feature checks with fixed values for this screen.
     */
    override fun isEditViewEnabled(): Boolean {
        return true
    }

    override fun isBottomLayoutEnabled(): Boolean {
        return true
    }

    override fun isEmptyViewEnabled(): Boolean {
        return true
    }

    override fun isTipVisibleWhenEmpty(): Boolean {
        return true
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    override fun isActionViewEnabled(): Boolean {
        return true
    }

    override fun isBottomPaddingEnabled(): Boolean {
        return false
    }

    override fun getListItemHeight(): Int {
        return 87
    }

    /**
     * Every item gets the same five labels in this order, whatever its content.
     */
    override fun getMenuItems(item: DmMessage): ArrayList<String> {
        val items = ArrayList<String>()
        items.add("send")
        items.add("copy")
        items.add("share")
        items.add("search")
        items.add("delete")
        return items
    }

    /**
     * When openLinkIfDisconnected returns true, nothing is sent and edit mode stays open.
     */
    override fun onSendAction() {
        //ActionMultiSend
        if (ClipboardMessageStore.openLinkIfDisconnected(activity as BaseActivity)) {
            return
        }
        // The dialog is shown on Main and sendMessages runs on IO. Edit mode then closes and the
        // dialog is dismissed back on Main, whether or not the send reported a connection.
        GlobalScope.launch(Dispatchers.Main) {
            showProgressDialog(2131558657, true)
            val isConnected = withContext(Dispatchers.IO) {
                return@withContext mMessageViewModel.sendMessages(adapter.getSelectedList())
            }
            editView!!.doCancelEdit()
            dismissProgressDialog()
            if (isConnected) {
                SendConfig.onMessageSent(activity)
                EventTracker.onEvent("clipboard_multisend")
            }
        }
    }

    override fun onShareAction() {
        //ActionMultiShare
        mMessageViewModel.shareMessages(adapter.getSelectedList())
        editView!!.doCancelEdit()
        EventTracker.onEvent("clipboard_multishare")
    }

    override fun onCopyAction() {
        //ActionMultiCopy
        mMessageViewModel.copyToClipboard(adapter.getSelectedList())
        editView!!.doCancelEdit()
        EventTracker.onEvent("clipboard_multicopy")
    }

    override fun onDeleteAction() {
        //ActionMultiDelete
        val list: ArrayList<DmMessage> = adapter.getSelectedList()
        // The copy fixes the list that the confirm button deletes, even if the adapter's selection
        // changes while the dialog is open.
        val messageList = ArrayList(list)
        // An empty selection shows no dialog.
        if (!messageList.isEmpty()) {
            val builder = MessageDialog.Builder(activity)
            builder.setTitle(2131558522)
            builder.setMessage(String.format(getString(2131558683), getString(2131558577)))
            builder.setNegativeButton(2131558511, null)
            builder.setPositiveButton(2131558680, DialogButtonStyle.RED, View.OnClickListener {
                // Deletion runs only after the red confirm button; the negative button just closes
                // the dialog.
                actionDeleteSelected(messageList)
                EventTracker.onEvent("clipboard_multidelete")
            })
            builder.show()
        }
    }

    override fun onSend(item: DmMessage) {
        actionSendMessage(item, false)
    }

    override fun onSearch(item: DmMessage) {
        mMessageViewModel.searchMessage(activity as BaseActivity, item)
        EventTracker.onEvent("clipboard_search")
    }

    override fun onCopy(item: DmMessage) {
        mMessageViewModel.copyMessage(item)
        EventTracker.onEvent("clipboard_copy")
    }

    override fun onShare(item: DmMessage) {
        mMessageViewModel.shareMessage(activity as BaseActivity, item)
        EventTracker.onEvent("clipboard_share")
    }

    /**
     * Single-item delete from the menu, also gated by a confirmation dialog.
     */
    override fun onDelete(item: DmMessage) {
        val builder = MessageDialog.Builder(activity)
        builder.setTitle(2131558522)
        builder.setMessage(2131559025)
        builder.setNegativeButton(2131558511, null)
        builder.setPositiveButton(2131558680, DialogButtonStyle.RED, View.OnClickListener {
            actionDeleteMenu(item)
            EventTracker.onEvent("clipboard_delete")
        })
        builder.show()
    }

    override fun onSearch(searchText: String?) {
        // A null search text becomes an empty keyword.
        mMessageViewModel.setKeyword(searchText.orEmpty())
    }

    /**
     * Shared by menu send (resend=false) and the item's code-4 button (resend=true). A null
     * message does nothing once the connection check passes.
     */
    private fun actionSendMessage(msg: DmMessage?, resend: Boolean) {
        if (ClipboardMessageStore.openLinkIfDisconnected(activity as BaseActivity)) {
            return
        }
        msg?.let {
            val isConnected = mMessageViewModel.sendMessage(it)
            if (isConnected) {
                SendConfig.onMessageSent(context)
                if (resend) {
                    EventTracker.onEvent("clipboard_re_send")
                } else {
                    EventTracker.onEvent("clipboard_send")
                }
            }
        }
    }

    /**
     * Removal runs on the Default dispatcher. Edit mode is closed afterwards because this path
     * starts from a multi-selection.
     */
    private fun actionDeleteSelected(messageList: ArrayList<DmMessage>) {
        GlobalScope.launch(Dispatchers.Main) {
            showProgressDialog(2131558523, true)
            withContext(Dispatchers.Default) {
                return@withContext mMessageViewModel.removeMessages(messageList)
            }
            editView!!.doCancelEdit()
            dismissProgressDialog()
        }
    }

    /**
     * Unlike actionDeleteSelected, this path does not call doCancelEdit, because it starts from a
     * single item's menu.
     */
    private fun actionDeleteMenu(msg: DmMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            showProgressDialog(2131558523, true)
            withContext(Dispatchers.Default) {
                return@withContext mMessageViewModel.removeMessage(msg)
            }
            dismissProgressDialog()
        }
    }

    /**
     * Ignores modelClass and always builds a MessageViewModel with the given info. The unchecked
     * cast holds only when MessageViewModel is the class requested, as in initViewModel.
     */
    private class MessageViewModelFactory internal constructor(private var viewModelInfo: ViewModelInfo) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MessageViewModel(viewModelInfo) as T
        }
    }

    companion object {
        /**
         * Kept in the companion object, so it is shared by every instance of this fragment. It is
         * set by a bottom-bar send and cleared by the next onListEmptyChanged.
         */
        var sSendingFlag = false
    }
}
