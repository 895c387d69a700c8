package com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect;

import java.util.ArrayList;

/**
 * A list whose items can be picked one by one in edit mode.
 */
public interface MultiSelectable<T> {

    void setIsEditMode(boolean isEditMode);

    boolean isEditMode();

    void switchItem(int pos);

    void selectAll();

    void disSelectAll();

    int getSelectNum();

    ArrayList<T> getSelectItems();

    /**
     * @return the positions in the list of the selected items
     */
    ArrayList<Integer> getSelectPosList();

    boolean hasSelected(int pos);

    boolean hasSelectedAll();
}
