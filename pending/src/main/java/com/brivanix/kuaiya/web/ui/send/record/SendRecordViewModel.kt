package com.brivanix.kuaiya.web.ui.send.record

import com.brivanix.kuaiya.web.ui.send.config.SendFileManager
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel
import com.brivanix.kuaiya.ws.component.arfc.ViewModelInfo
import common.app.core.base.data.transfer.model.record.SendRecord
import common.app.core.base.data.transfer.db.table.RecordTypes

class SendRecordViewModel(baseVMInfo: ViewModelInfo) :
    BaseViewModel<ViewModelInfo, ArrayList<SendRecord>>(baseVMInfo) {

    init {
        // With a null record source no listener is registered, yet loading still starts.
        getRecordSource()?.register(
            RecordTypes.getSendRecordType(),
            RecordListener(this)
        )
        // Registration comes first, so the listener is in place before the first load.
        startLoading()
    }

    override fun loadData(): ArrayList<SendRecord> {
        return SendFileManager.getInstance().querySendRecord()
    }
}
