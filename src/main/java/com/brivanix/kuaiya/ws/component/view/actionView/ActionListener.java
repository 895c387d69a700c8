package com.brivanix.kuaiya.ws.component.view.actionView;

/**
 * Receives the action of the ActionView cell (or the "more" dialog entry) the user tapped. The
 * value is the action itself, as passed to ActionView.addItemView, not the cell's position.
 */
public interface ActionListener {

    void onActionClick(int action);
}
