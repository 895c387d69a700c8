/*
 * Presents the messages kept by the ClipboardMessageStore singleton as a searchable list and
 * forwards user actions on them. The init block registers a store listener that calls refresh() on
 * any change, then loads either at once or after the store becomes ready. load reads the store on
 * each call and filters by the current keyword. Send, copy, share and remove actions go to the
 * store, ClipboardUtil, ToastHelper or BrowserOpener. A sent message is swapped in the store for a
 * copy stamped with the send time and result.
 */
package com.brivanix.kuaiya.web.ui.message

import common.lib.base.core.util.startup.ReadyManager
import com.brivanix.kuaiya.ws.base.toast.ToastHelper
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils as ClipboardUtil
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.ui.message.data.MessageKey
import com.brivanix.kuaiya.web.ui.message.data.MessageLoader
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardListenerHub
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore
import com.brivanix.kuaiya.web.ui.message.model.DmMessage
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.brivanix.kuaiya.ws.component.browser.BrowserOpener
import org.json.JSONArray
import java.util.Locale

class MessageViewModel(baseVMInfo: ViewModelInfo) : BaseViewModel<ViewModelInfo, ArrayList<DmMessage>>(baseVMInfo) {
    private var keyword = ""

    init{
        setup()
        // If ClipboardMessageStore has not loaded yet, loading waits for the ready callback rather than
        // reading an empty store.
        if(!ClipboardMessageStore.getInstance().isLoaded){
            ReadyManager.getInstance().addReadyCallback(ReadyCallback(this))
        }else{
            loadMessages()
        }
    }

    /**
     * Puts two line breaks between consecutive contents and none after the last: "a" and "b" give
     * "a\n\nb". One message yields its content unchanged, and an empty list yields an empty
     * string.
     */
    private fun joinContents(messages: List<DmMessage>): String{
        return StringBuilder().apply {
            val len = messages.size
            for(i in 0 until len){
                val m = messages[i]
                append(m.mContent)
                if(i != len - 1){
                    append("\n\n")
                }
            }
        }.toString()
    }

    private fun loadMessages(){
        refresh()
        loader()?.load(MessageKey.getInstance(), LoadMessagesCallback(this))
    }

    /**
     * The text is sent as a one-element JSON array, and a message recording the result is added to
     * the store whether or not the send succeeded.
     */
    fun sendText(text: String): Boolean{
        val messageManager = ClipboardMessageStore.getInstance()
        val success = messageManager.sendClipboard(JSONArray().apply { put(text) })
        val m = DmMessage(mContent = text, mSendSuccess = success)
        ClipboardMessageStore.getInstance().addMessage(m)
        return success
    }

    /**
     * Changing the keyword calls refresh() so the filter in load is applied again.
     */
    fun setKeyword(key: String){
        keyword = key
        refresh()
    }

    fun copyToClipboard (messages: List<DmMessage>){
        val selected = ArrayList(messages)
        if(selected.isNotEmpty()){
            // A single selection copies its content as is; two or more are joined by joinContents.
            if(selected.size != 1){
                ClipboardUtil.copy(joinContents(selected))
            }else{
                ClipboardUtil.copy(selected[0].mContent)
            }
        }
    }

    override fun load(): ArrayList<DmMessage> {
        val cached = ClipboardMessageStore.getInstance().messages
        return if(keyword.isNotEmpty()){
            // Keyword and content are both lowercased with the default locale, so matching is a
            // case-insensitive substring test: keyword "Ab" keeps a message "xaBy".
            val k = keyword.toLowerCase(Locale.getDefault())
            val len = cached.size
            ArrayList<DmMessage>().apply {
                for(i in 0 until len){
                    val m = cached[i]
                    if(matchesKeyword(m, k)){
                        add(m)
                    }
                }
            }
        }else{
            // With no keyword, ClipboardMessageStore.messages is returned unfiltered.
            cached
        }
    }

    fun sendMessages(messages: List<DmMessage>): Boolean{
        val selected = ArrayList(messages)
        // All selected contents go out in one sendClipboard call, so every message shares one
        // success flag.
        val content = JSONArray().apply {
            for(m in selected){
                put(m.mContent)
            }
        }
        val success = ClipboardMessageStore.getInstance().sendClipboard(content)

        for(org in selected){
            // Each message is replaced by a copy with 2 as its first argument, the current time
            // and that shared flag; the time is read separately for each message.
            ClipboardMessageStore.getInstance().replaceMessage(org, org.copy(2, org.mContent, System.currentTimeMillis(), success))
        }
        return success
    }

    fun removeMessages(messages: List<DmMessage>){
        ClipboardMessageStore.getInstance().removeMessages(messages)
    }

    /**
     * A null message does nothing and returns null; otherwise the store removes it and Unit is
     * returned.
     */
    fun removeMessage(message: DmMessage?): Unit?{
        return message?.let {
            ClipboardMessageStore.getInstance().removeMessage(it)
        }
    }

    fun copyMessage(message: DmMessage?): Unit?{
        return message?.let {
            ClipboardUtil.copy(it.mContent)
        }
    }

    private fun matchesKeyword(m: DmMessage, key: String): Boolean{
        return m.mContent.toLowerCase(Locale.getDefault()).contains(key)
    }

    fun toastMessages(messages: List<DmMessage>){
        // The toast text uses the same blank-line joining as copying.
        ToastHelper.show(joinContents(messages), R.string.copy_success)
    }

    fun sendMessage(message: DmMessage): Boolean{
        val success = ClipboardMessageStore.getInstance().sendMessage(message)
        // The single message is sent through sendMessage rather than sendClipboard, then swapped
        // for a stamped copy as in sendMessages.
        ClipboardMessageStore.getInstance().replaceMessage(message, message.copy(2, message.mContent, System.currentTimeMillis(), success))
        return success
    }

    fun toastMessage(message: DmMessage?): Unit?{
        return message?.let {
            ToastHelper.show(it.mContent, R.string.copy_success)
        }
    }

    fun shareMessage(activity: BaseActivity, message: DmMessage?): Unit?{
        return message?.let {
            ClipboardUtil.shareText(it.mContent)
        }
    }

    /**
     * Shares the contents joined like copyToClipboard; an empty selection shares nothing.
     */
    fun shareMessages(messages: List<DmMessage>){
        val selected = ArrayList(messages)
        if(selected.isNotEmpty()){
            ClipboardUtil.shareText(joinContents(selected))
        }
    }

    /**
     * Looks the message text up in the browser.
     */
    fun searchMessage(activity: BaseActivity, message: DmMessage){
        BrowserOpener.open(message.mContent)
    }

    fun replaceMessage(message: DmMessage, newMsg: DmMessage){
        ClipboardMessageStore.getInstance().replaceMessage(message, newMsg)
    }

    /**
     * Any change to the stored messages reloads the list; the registration ends with the view
     * model (onCleared).
     */
    private fun setup(){
        helper.register(ClipboardListenerHub.getInstance(), ClipboardListenerHub.Listener { refresh() })
    }

    private fun loader(): MessageLoader?{
        return MessageLoader
    }

}
