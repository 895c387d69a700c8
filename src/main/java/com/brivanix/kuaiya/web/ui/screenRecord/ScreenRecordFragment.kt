/*
 * Shows screen recordings as a three-column grid of files, with a floating button that starts
 * recording and with single-file and batch actions for sending, sharing, QR sharing, Bluetooth,
 * deleting and details. loadData builds a ScreenRecordViewModel through a private factory and
 * observes its liveData, passing each list to setItems. Most actions go through mViewModel, so
 * loadData must have run before any of them. Edit mode starts on a long press or the edit button,
 * and it ends when the recording control view shows, when the fragment pauses, and after batch
 * actions. Deletes run on a background dispatcher, and the adapter, empty view and footer are then
 * updated on the main thread.
 */
package com.brivanix.kuaiya.web.ui.screenRecord

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivanix.kuaiya.web.ui.base.fragment.DiscoverEnterFragment
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewListener
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport
import com.brivanix.kuaiya.web.ui.send.config.RecyclerConfig
import com.brivanix.kuaiya.web.ui.send.config.SendEffectPlayer
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import com.brivanix.kuaiya.ws.component.view.textfooterview.FooterTextFormatter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.common.base.core.logic.drawable.DrawableLoader
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter
import app.ui.listener.OnItemClickListener
import app.ui.listener.OnItemLongClickListener
import lib.android.kit.core.feature.share.ShareInfo
import com.brivanix.kuaiya.ws.component.share.ShareFileManager
import lib.common.support.module.feature.stats.EventTracker
import app.file.util.FileUtils
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import com.brivanix.kuaiya.web.R

class ScreenRecordFragment : DiscoverEnterFragment<File>() {
    /**
     * The provider passes in whatever class is asked for, but create always builds a
     * ScreenRecordViewModel from the stored info, so the cast holds only for that class, which is
     * the only one loadData asks for.
     */
    private class ViewModelFactory constructor(private val info: ViewModelInfo) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ScreenRecordViewModel(info) as T
        }
    }

    private lateinit var mViewModel: ScreenRecordViewModel

    override fun getSpanCount(): Int = 3
    override fun createAdapter(): SelectableAdapter<File> {
        // context!! means the adapter can only be created while the fragment is attached.
        return ScreenRecordAdapter(context!!).apply {
            // The adapter's span count matches the column count, which is 3 here.
            spanCount = this@ScreenRecordFragment.getSpanCount()
            setOnItemClickListener(object : OnItemClickListener<File> {
                override fun onItemClick(itemView: View, position: Int, data: File) {
                    // In edit mode a tap goes to insertItem with its position instead of starting
                    // playback. Outside edit mode the view model prepares the file and the play
                    // event is recorded.
                    if (isEditable) {
                        insertItem(position, data)
                    } else {
                        mViewModel.prepareFile(data)
                        EventTracker.onEvent("sreenrecord_play")
                    }
                }

            })

            setOnItemLongClickListener(object : OnItemLongClickListener<File> {
                override fun onItemLongClick(itemView: View, position: Int, data: File) {
                    enterEditMode(position)
                }
            })
        }
    }

    /**
     * Being lazy, one listener instance is shared: initFab hands it to ControlViewManager and
     * onFabClick hands it to the view model.
     */
    private val mControlViewListener by lazy {
        object : ControlViewListener {
            override fun onDismiss() {
                if (isEditable) {
                    return
                }
                // The fab comes back only when edit mode is not active.
                animInFab()
            }

            override fun onShow() {
                dismissEditMode()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // isFabEnabled always returns true here, so the control view is dismissed every time this
        // view is destroyed.
        if (isFabEnabled()) {
            ControlViewManager.dismiss()
        }
    }

    override fun onActionViewCreated() {
        // actionView must exist by the time this callback runs; the numbers are passed through to
        // addItemView and setMoreActionList as given.
        actionView!!.apply {
            addItemView(1, 0)
            addItemView(2, 1)
            addItemView(3, 7)
            addItemView(4, 14)
            setMoreActionList(ArrayList<Int>().apply {
                add(2)
                add(3)
            })
        }
    }

    override fun onEmptyViewCreated() {
        emptyView!!.apply {
            setImage(
                DrawableLoader.getTintedDrawable(
                    2131165576,
                    2131034288
                ),
                emptyIconWidth, emptyIconHeight
            )
            // The first string is a format pattern, and its argument is filled with the second
            // string.
            val emptyTitle = getString(2131558585)
            val none = getString(2131558711)
            val text = String.format(emptyTitle, none)
            setTitle(text)
            setDesc(2131559144)
        }
    }

    override fun initFab() {
        super.initFab()
        if (!isFabEnabled()) return
        fab!!.apply {
            setIcon(DrawableLoader.getTintedDrawable(2131165576, 2131034527))
            layoutFabAboveBottom()
            visibility = View.VISIBLE
            // If the control view is still showing, this fragment's listener is attached so that a
            // later dismiss brings the fab back. Otherwise the fab animates in after 250 ms on the
            // main thread.
            if (ControlViewManager.isShowing()) {
                ControlViewManager.setListener(mControlViewListener)
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(250)
                    animInFab()
                }
            }
        }
    }

    override fun getFooterText(): String {
        // The footer text is built from the adapter's current item count, so deletes call
        // refreshFooter afterwards.
        val size = adapter.itemCount
        return FooterTextFormatter.format(4, size)
    }

    override fun initTitleView() {
        super.initTitleView()
        titleView!!.apply {
            setLeftButtonText(2131558578)
            setTitle(2131559158)
        }
    }

    override fun loadData() {
        val info = ViewModelInfo().apply {
            val fragment = this@ScreenRecordFragment
            // activity!! requires the fragment to be attached when data is loaded.
            application = fragment.activity!!.application
        }
        // The provider is scoped to this fragment, so the factory runs only on the first get, and
        // later calls return the same model.
        val model = ViewModelProvider(
            this,
            ViewModelFactory(info)
        ).get(ScreenRecordViewModel::class.java)
        this.mViewModel = model
        // liveData is nullable, and when it is null nothing is observed and no items are set; the
        // fragment is the lifecycle owner of the observer.
        model.liveData?.observe(this, Observer {
            setItems(it)
        })
    }

    override fun onFabClick() {
        // The host must be a BaseActivity, because the cast fails otherwise.
        mViewModel.startRecordWithPermission(activity as BaseActivity, mControlViewListener)
    }

    override fun onBluetoothSendAction() {
        // The selection is read before doCancelEdit, so the send uses the files that were chosen.
        mViewModel.shareFilesViaBluetooth(context!!, adapter.getSelectedList())
        editView!!.doCancelEdit()
    }

    override fun isEditViewEnabled(): Boolean  = true

    override fun getMenuItems(data: File): ArrayList<String> {
        // Every file gets the same six menu keys in this order, whatever the data is.
        val menuItems = ArrayList<String>()
        menuItems.add("send")
        menuItems.add("qr_share")
        menuItems.add("blue_tooth_send")
        menuItems.add("share")
        menuItems.add("delete")
        menuItems.add("detail")
        return menuItems
    }

    override fun isFabEnabled(): Boolean = true
    override fun isActionViewEnabled(): Boolean = true
    override fun isListLayout(): Boolean = false
    override fun isEmptyViewEnabled(): Boolean = true

    override fun onBluetoothSend(data: File) {
        mViewModel.shareFileViaBluetooth(context!!, data)
    }

    override fun onQrShare(data: File) {
        mViewModel.shareFileViaQrCode(activity as BaseActivity, data)
    }

    override fun onDelete(data: File) {
        val activity = activity as BaseActivity
        // The left button has no handler and only closes the dialog; the red right button runs the
        // delete.
        MessageDialog.Builder(activity)
            .setMessage(String.format(ResourceUtil.getString(2131558681), data.name))
            .setTitle(2131558522)
            .setLeftButton(2131558511, null)
            .setRightButton(
                2131558680,
                DialogButtonStyle.RED
            ) {
                GlobalScope.launch(Dispatchers.Main) {
                    // The progress dialog is shown on the main thread before the blocking file
                    // work starts, and it is dismissed only after all UI updates are done.
                    activity.showProgressDialog(2131558523, true)
                    // Delete off the main thread, then update the list on the main thread
                    withContext(Dispatchers.Default) {
                        FileUtils.deleteFile(data, true)
                        SendFileChangeReport.notifyFileChanged()
                    }
                    // The item leaves the adapter only after the file delete returns. When the
                    // list becomes empty, the empty view is shown and the data is refreshed.
                    adapter.removeItem(data)
                    if (adapter.isEmpty()) {
                        showEmptyView()
                        refresh()
                    }
                    // Once nothing remains selected, the UI state is reset through updateUiState.
                    if (adapter.getSelectedList().isEmpty()) {
                        updateUiState(false, true)
                    }
                    refreshFooter()
                    EventTracker.onEvent("sreenrecord_menu_delete")
                    activity.dismissProgressDialog()
                }

            }.show()
    }

    override fun onDeleteAction() {
        val activity = activity as BaseActivity
        // The selection is captured when the action is chosen, before the dialog appears, and that
        // captured list is what gets deleted.
        val list = adapter.getSelectedList()
        MessageDialog.Builder(activity)
            .setMessage(
                String.format(
                    ResourceUtil.getString(2131558683),
                    ResourceUtil.getString(2131558711)
                )
            )
            .setTitle(2131558522)
            .setLeftButton(2131558511, null)
            .setRightButton(
                2131558680,
                DialogButtonStyle.RED
            ) {
                GlobalScope.launch(Dispatchers.Main) {
                    activity.showProgressDialog(2131558523, true)
                    // Delete off the main thread, then update the list on the main thread
                    withContext(Dispatchers.Default) {
                        // The loop runs over a copy of the captured selection, and the change
                        // report is sent once after all files are deleted.
                        val listCopy = ArrayList(list)
                        for (file in listCopy) {
                            FileUtils.deleteFile(file, true)
                        }
                        SendFileChangeReport.notifyFileChanged()
                    }
                    // The selected items are removed from the adapter only after their files are
                    // gone, and then edit mode ends.
                    adapter.removeSelected()
                    editView!!.doCancelEdit()
                    if (adapter.getSelectedList().isEmpty()) {
                        updateUiState(false, true)
                    }
                    refreshFooter()
                    EventTracker.onEvent("sreenrecord_edit_delete")
                    activity.dismissProgressDialog()
                }

            }.show()
    }

    override fun onQrShareAction() {
        mViewModel.shareFilesViaQrCode(activity as BaseActivity, adapter.getSelectedList())
    }

    override fun onShareAction() {
        val builder = ShareInfo()
        // The files are a copy of the selection taken at this moment. A failure is ignored and
        // edit mode stays on, while a success ends edit mode and records the event.
        builder.type = 1
        builder.files = ArrayList(adapter.getSelectedList())
        mViewModel.share(builder, object : ShareFileManager.Listener {
            override fun onFailure(extra: String?) {}
            override fun onSuccess() {
                editView!!.doCancelEdit()
                EventTracker.onEvent("sreenrecord_edit_share")
            }
        })
    }

    override fun onSendAction() {
        val list = adapter.getSelectedList()
        // sendFiles reports whether the send went ahead. Only then does the send effect play over
        // the recycler, with headerCount and the selected ids used to find the cells, and edit
        // mode ends; otherwise the selection stays.
        if (mViewModel.sendFiles(activity as BaseActivity, list)) {
            SendEffectPlayer.play(
                RecyclerConfig(
                    activity!!,
                    recyclerView,
                    headerCount,
                    2131230919,
                    adapter.getSelectedIds()
                )
            )
            editView!!.doCancelEdit()
        }
    }

    override fun onSend(data: File) {
        val activity = activity as BaseActivity
        // A single send animates from the file's position found through adapter.indexOf, and only
        // when sendFile returns true.
        if (mViewModel.sendFile(activity, data)) {
            SendEffectPlayer.play(
                RecyclerConfig(
                    activity,
                    recyclerView,
                    headerCount,
                    2131230919,
                    adapter.indexOf(data)
                )
            )
        }
    }

    override fun onDetail(data: File) {
        mViewModel.showFileDetail(activity!!, data)
    }

    override fun onShare(data: File) {
        mViewModel.shareFile(data)
    }

    fun refreshFromIntent(intent: Intent?) {
        // A reload goes through the view model, whose liveData then delivers the new list to
        // setItems.
        mViewModel.refresh()
    }

    override fun getRecEnterViewColorId(): Int {
        return 2131034186
    }

    override fun isPreviewShowing(): Boolean {
        return false
    }

    override fun onFileDeleted() {}
    override fun isFooterEnabled(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen always cancels any edit in progress.
        dismissEditMode()
    }

    /**
     * A long press enters edit mode through the edit view's button, so its state follows, and
     * selects the pressed item.
     */
    private fun enterEditMode(position: Int) {
        if (!isEditable) {
            // Clicking the edit button, instead of setting a flag, lets the edit view run its own
            // handling. The pressed item is passed to insertItem whether or not edit mode was
            // already on.
            editView!!.findViewById<View>(R.id.button_edit).performClick()
        }
        insertItem(position, adapter.getItem(position))
    }

    private fun dismissEditMode() {
        // This does nothing outside edit mode, so onPause and onShow can call it unconditionally.
        if (isEditable) {
            editView!!.doCancelEdit()
        }
    }

    override fun onResume() {
        super.onResume()
        // While the control view is showing, the fab stays hidden, and its listener's onDismiss
        // brings the fab back later.
        if (ControlViewManager.isShowing()) {
            return
        }
        animInFab()
    }
}
