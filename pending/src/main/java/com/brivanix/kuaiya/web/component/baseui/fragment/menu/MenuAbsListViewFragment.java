/*
 * Opens a menu dialog of action strings for one list position and routes the tapped string to a
 * matching protected hook, each of which does nothing until a subclass overrides it. Subclasses
 * supply the strings through getMenuDialogActionList and override only the hooks for the actions
 * they list. The list is asked for twice, once to fill the dialog and again when an item is
 * tapped, so it must come back the same for the same position.
 */
package com.brivanix.kuaiya.web.component.baseui.fragment.menu;

import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.component.baseui.fragment.AbsListViewFragment;
import com.brivanix.kuaiya.ws.component.dialog.menu.MenuDialog;

import java.util.ArrayList;

/**
 * 菜单监听全放这里
 */
public abstract class MenuAbsListViewFragment<T> extends AbsListViewFragment<T> {

    /**
     * The default is an empty list, which gives a dialog with no items, so no hook ever runs.
     */
    protected ArrayList<String> getMenuDialogActionList(int position) {
        return new ArrayList<String>();
    }

    protected void showMenuDialog(final int position) {
        MenuDialog.Builder builder = new MenuDialog.Builder(getActivity());
        builder.setStyle(0);
        builder.setCancelable(true);
        builder.setItems(getMenuDialogActionList(position));
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                try {
                    // This list is rebuilt at tap time instead of reusing the one given to the
                    // builder, so the tapped index only means something if both calls return the
                    // same order.
                    ArrayList<String> actionList = getMenuDialogActionList(position);

                    // Guards against an index past the end: with three actions, which = 3 gives 3
                    // > 2, and the method returns without acting.
                    if (which > actionList.size() - 1) {
                        return;
                    }

                    String action = actionList.get(which);
                    // Strings not matched below fall to default and are ignored; a null entry
                    // makes the string switch throw NullPointerException, which the catch below
                    // prints.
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
                        case "delete_record":
                            menuDeleteRecord(position);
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
                        case "detail":
                            menuDetail(position);
                            break;
                        case "copy":
                            menuCopy(position);
                            break;
                        case "search":
                            menuSearch(position);
                            break;
                        default:
                            break;
                    }
                } catch (Exception | Error e) {
                    // Any Exception or Error thrown by a hook or the lookup is printed and not
                    // rethrown.
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * This is an empty default, and the same holds for every menu hook below.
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
