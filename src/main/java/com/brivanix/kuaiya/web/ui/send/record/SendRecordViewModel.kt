/*
 * Loads the send record items from the SendFileManager instance and reloads them whenever that
 * manager's registered listener reports a change.
 */
package com.brivanix.kuaiya.web.ui.send.record

import com.brivanix.kuaiya.web.ui.send.config.SendFileManager
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import app.record.model.RecordItem

class SendRecordViewModel(baseVMInfo: ViewModelInfo) :
    BaseViewModel<ViewModelInfo, ArrayList<RecordItem>>(baseVMInfo) {

    init {
        // Every change of the send record reloads the list.
        helper.register(SendFileManager.getInstance(), SendFileManager.Listener { refresh() })
        // Loads once right after registering, so the list is filled before any change is reported.
        refresh()
    }

    override fun load(): ArrayList<RecordItem> {
        return SendFileManager.getInstance().getRecords()
    }
}
