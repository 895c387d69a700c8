package com.brivanix.kuaiya.web.ui.view.editview;

/**
 * What the user does on an EditView: enter and leave edit mode, select or clear all items.
 */
public interface EditViewListener {

    void onStartEdit();

    void onCancelEdit();

    void onSelectAll();

    void onDisSelectAll();
}
