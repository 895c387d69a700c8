/*
 * Adds an item menu to list fragments. showMenuDialog builds a cancelable MenuDialog listing the
 * action names returned for a row. When one is tapped, it maps the name to a numeric id and the id
 * to one of fifteen hook methods, each called with the same row position. Every hook does nothing
 * here, so a subclass returns the names it supports from getMenuDialogActionList and overrides the
 * matching hooks.
 */
package com.brivanix.kuaiya.ws.component.fragment.menu;

import com.brivanix.kuaiya.ws.component.dialog.menu.MenuDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseAbsListViewFragment;

import java.util.ArrayList;

public abstract class MenuAbsListViewFragment<T> extends BaseAbsListViewFragment<T> {
    /**
     * The default returns an empty list, which gives an empty menu.
     */
    protected ArrayList<String> getMenuDialogActionList(int position) {
        return new ArrayList<>();
    }

    /**
     * position is final because the anonymous listener reads it later, when the user taps an item
     * after this method has returned.
     */
    protected void showMenuDialog(final int position) {
        MenuDialog.Builder builder = new MenuDialog.Builder(getActivity());
        builder.setCancelable(true);
        // The dialog shows the action names and hands back the tapped one.
        builder.setItems(getMenuDialogActionList(position));
        builder.setListener(new MenuDialog.OnItemSelectListener() {

            @Override
            public void onItemSelected(String actionName) {
                try {
                    int actionId;
                    // The string switch compares with equals, so names must match these spellings
                    // exactly, case included. An unknown name yields -1, and a null name throws a
                    // NullPointerException that the catch below absorbs.
                    switch (actionName) {
                        case "open":
                            actionId = 0;
                            break;
                        case "install":
                            actionId = 1;
                            break;
                        case "unzip":
                            actionId = 2;
                            break;
                        case "send":
                            actionId = 3;
                            break;
                        case "qr_share":
                            actionId = 4;
                            break;
                        case "share":
                            actionId = 5;
                            break;
                        case "blue_tooth_send":
                            actionId = 6;
                            break;
                        case "rename":
                            actionId = 7;
                            break;
                        case "zip":
                            actionId = 8;
                            break;
                        case "delete":
                            actionId = 9;
                            break;
                        case "uninstall":
                            actionId = 10;
                            break;
                        case "delete_record":
                            actionId = 11;
                            break;
                        case "detail":
                            actionId = 12;
                            break;
                        case "copy":
                            actionId = 13;
                            break;
                        case "search":
                            actionId = 14;
                            break;
                        default:
                            actionId = -1;
                            break;
                    }

                    // Example: "rename" maps to 7 and calls menuRename(position); -1 matches no
                    // case, so the tap does nothing.
                    switch (actionId) {
                        case 0:
                            menuOpen(position);
                            break;
                        case 1:
                            menuInstall(position);
                            break;
                        case 2:
                            menuUnzip(position);
                            break;
                        case 3:
                            menuSend(position);
                            break;
                        case 4:
                            menuQrShare(position);
                            break;
                        case 5:
                            menuShare(position);
                            break;
                        case 6:
                            menuBluetoothSend(position);
                            break;
                        case 7:
                            menuRename(position);
                            break;
                        case 8:
                            menuZip(position);
                            break;
                        case 9:
                            menuDelete(position);
                            break;
                        case 10:
                            menuUninstall(position);
                            break;
                        case 11:
                            menuDeleteRecord(position);
                            break;
                        case 12:
                            menuDetail(position);
                            break;
                        case 13:
                            menuCopy(position);
                            break;
                        case 14:
                            menuSearch(position);
                            break;
                    }
                } catch (Exception | Error e) {
                    // Anything a hook throws, Error included, is printed and dropped so a failing
                    // action does not escape the dialog's click callback.
                    e.printStackTrace();
                }
            }
        });
        // The hooks run only later, from the listener, once the user picks an item.
        builder.showDialog();
    }

    /**
     * Hook for "open" (id 0); it is empty by default, so a subclass that lists "open" must
     * override it for the entry to do anything.
     */
    protected void menuOpen(int position) {

    }

    protected void menuInstall(int position) {

    }

    protected void menuUnzip(int position) {

    }

    protected void menuSend(int position) {

    }

    protected void menuQrShare(int position) {

    }

    protected void menuShare(int position) {

    }

    /**
     * Reached by the name "blue_tooth_send", whose spelling differs from the method name.
     */
    protected void menuBluetoothSend(int position) {

    }

    /**
     * Hook for "rename" (id 7); like every hook here it receives the row position, not the item,
     * so overrides look the item up themselves.
     */
    protected void menuRename(int position) {

    }

    protected void menuZip(int position) {

    }

    /**
     * Hook for "delete" (id 9), separate from menuDeleteRecord, which "delete_record" (id 11)
     * reaches.
     */
    protected void menuDelete(int position) {

    }

    protected void menuUninstall(int position) {

    }

    protected void menuDeleteRecord(int position) {

    }

    protected void menuDetail(int position) {

    }

    protected void menuCopy(int position) {

    }

    /**
     * Hook for "search" (id 14), the highest id in the mapping.
     */
    protected void menuSearch(int position) {

    }
}
