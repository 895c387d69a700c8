package com.brivanix.kuaiya.web.ui.view.selectview;

/**
 * Tells which way the user just switched a SelectView.
 */
public interface SelectViewListener {

    void onSelected();

    void onDeselected();
}
