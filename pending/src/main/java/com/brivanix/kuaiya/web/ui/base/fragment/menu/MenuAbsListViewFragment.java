/*
 * Builds a per-row context menu for a list fragment. Subclasses supply the action keys for a row
 * through getMenuDialogActionList, and showMenuDialog hands that list to a list dialog. The chosen
 * key is matched as a string and routed to one of the menu hook methods, along with the same row
 * position. Every hook is empty here, so a subclass overrides only the actions it lists, and a key
 * with no matching case does nothing.
 */
package com.brivanix.kuaiya.web.ui.base.fragment.menu;

import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.ui.base.fragment.AbsListViewFragment;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public abstract class MenuAbsListViewFragment<T> extends AbsListViewFragment<T> {

    /**
     * Returns an empty list by default, so the menu has no actions unless this is overridden. It
     * is called twice per selection, once to build the dialog and again on click, so for a given
     * position it must return the same keys in the same order, or the clicked index maps to a
     * different action.
     */
    protected ArrayList<String> getMenuDialogActionList(int position) {
        return new ArrayList<String>();
    }

    protected void showMenuDialog(final int position) {
        DialogUtils.showListDialog(getActivity(), 0, true, getMenuDialogActionList(position), new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {    VdsAgent.onItemClick(this, parent, view, index, id);

                ArrayList<String> actionList = getMenuDialogActionList(position);
                // Stops when the index is past the end of the rebuilt list; for example, with 2
                // entries, index 2 returns without acting.
                if (index > actionList.size() - 1) {
                    return;
                }

                String action = actionList.get(index);

                // Keys are matched exactly and case-sensitively, so "Open" falls through every
                // case and nothing runs.
                switch (action) {
                    case "open":
                        menuOpen(position);
                        break;
                    case "install":
                        menuInstall(position);
                        break;
                    case "unzip":
                        menuUnzip(position);
                        break;
                    case "share":
                        menuShare(position);
                        break;
                    case "send":
                        menuSend(position);
                        break;
                    case "blue_tooth_send":
                        menuBluetoothSend(position);
                        break;
                    case "rename":
                        menuRename(position);
                        break;
                    case "zip":
                        menuZip(position);
                        break;
                    case "delete":
                        menuDelete(position);
                        break;
                    case "uninstall":
                        menuUninstall(position);
                        break;
                    case "delete_record":
                        menuDeleteRecord(position);
                        break;
                    case "detail":
                        menuDetail(position);
                        break;
                    case "copy":
                        menuCopy(position);
                        break;
                    case "search":
                        menuSearch(position);
                        break;
                }
            }
        });
    }

    /**
     * Hook for "open". The position is the list row passed to showMenuDialog, not the index of the
     * entry within the dialog.
     */
    protected void menuOpen(int position) {

    }

    protected void menuInstall(int position) {

    }

    protected void menuUnzip(int position) {

    }

    protected void menuShare(int position) {

    }

    protected void menuSend(int position) {

    }

    protected void menuBluetoothSend(int position) {

    }

    protected void menuRename(int position) {

    }

    protected void menuZip(int position) {

    }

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

    protected void menuSearch(int position) {

    }

}
