/*
 * Lets a recycler fragment show an action menu for one item and route the chosen action to an
 * overridable handler. showMenu looks up the item, asks getMenuItems for the action strings and
 * opens a MenuDialog. The dialog's listener maps each chosen string to the matching on... method.
 * Every handler does nothing unless a subclass overrides it. getMenuItems returns an empty list by
 * default, so a subclass must supply strings that MenuActionListener recognises.
 */
package com.brivanix.kuaiya.ws.component.fragment.menu

import com.brivanix.kuaiya.ws.component.dialog.menu.MenuDialog
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment

abstract class MenuRecyclerFragment<T> : BaseRecyclerFragment<T>() {

    /**
     * Returns the action keys to show for the item. A choice has an effect only if its key equals
     * one of the strings matched in onItemSelected, such as "delete" or "blue_tooth_send".
     */
    protected open fun getMenuItems(data: T): ArrayList<String> {
        return ArrayList()
    }

    protected open fun onDetail(data: T) {

    }

    protected open fun onShare(data: T) {

    }

    protected open fun onQrShare(data: T) {

    }

    protected open fun onRename(data: T) {

    }

    protected open fun onDelete(data: T) {

    }

    protected open fun onSend(data: T) {

    }

    protected open fun onDeleteRecord(data: T) {

    }

    protected open fun onZip(data: T) {

    }

    protected open fun onUnzip(data: T) {

    }

    protected open fun onInstall(data: T) {

    }

    protected open fun onOpen(data: T) {

    }

    protected open fun onUninstall(data: T){

    }

    protected open fun onSearch(data: T) {

    }

    protected open fun onBluetoothSend(data: T) {

    }

    protected open fun onCopy(data: T) {

    }

    /**
     * Binds a menu choice to the item the menu was opened for, so the handler gets that item even
     * if the list changes while the dialog is open.
     */
    private inner class MenuActionListener(public val fragment: MenuRecyclerFragment<T>,
                                           private val data: T)
        : MenuDialog.OnItemSelectListener {

        override fun onItemSelected(action: String?) {
            if (action != null) {
                try {
                    // Unknown keys match no branch and do nothing. An Exception or Error thrown by
                    // a handler is printed and swallowed, so a failing action does not escape the
                    // dialog callback.
                    when (action) {
                        "detail" -> fragment.onDetail(data)
                        "qr_share" -> fragment.onQrShare(data)
                        "share" -> fragment.onShare(data)
                        "rename" -> fragment.onRename(data)
                        "delete" -> fragment.onDelete(data)
                        "send" -> fragment.onSend(data)
                        "delete_record" -> fragment.onDeleteRecord(data)
                        "zip" -> fragment.onZip(data)
                        "unzip" -> fragment.onUnzip(data)
                        "install" -> fragment.onInstall(data)
                        "open" -> fragment.onOpen(data)
                        "uninstall" -> fragment.onUninstall(data)
                        "search" -> fragment.onSearch(data)
                        "blue_tooth_send" -> fragment.onBluetoothSend(data)
                        "copy" -> fragment.onCopy(data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns whatever the adapter holds at the position; showMenu does nothing when this is null.
     */
    protected fun getItem(position: Int): T? {
        return adapter.getItem(position)
    }

    /**
     * The dialog is still shown when getMenuItems returns an empty list.
     */
    protected fun showMenu(position: Int) {
        val data = getItem(position)
        if (data != null) {
            val items = getMenuItems(data)
            val builder = MenuDialog.Builder(activity)
            builder.setItems(items)
            builder.setListener(MenuActionListener(this, data))
            builder.showDialog()
        }
    }
}
