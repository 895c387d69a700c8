package com.brivanix.kuaiya.web.ui.view.searchview;

/**
 * What the user does on a DmSearchView.
 */
public interface SearchViewListener {

    /**
     * The key field got the focus and the bar switched to search mode.
     */
    void onStartInput();

    /**
     * The key changed or was confirmed; an empty key lists everything again.
     */
    void onSearch(String key);

    /**
     * The clear button emptied the key field.
     */
    void onClearKey();

    /**
     * The cancel button left search mode.
     */
    void onCancelSearch();
}
