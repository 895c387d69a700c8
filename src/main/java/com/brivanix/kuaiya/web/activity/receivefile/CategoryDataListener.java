package com.brivanix.kuaiya.web.activity.receivefile;

/**
 * Loads the categories' files off the UI thread when the received-files screen opens.
 */
class CategoryDataListener implements Runnable {
    private final ReceiveFileCategories mCategories;

    CategoryDataListener(ReceiveFileCategories categories) {
        this.mCategories = categories;
    }

    @Override
    public void run() {
        this.mCategories.load();
    }
}
