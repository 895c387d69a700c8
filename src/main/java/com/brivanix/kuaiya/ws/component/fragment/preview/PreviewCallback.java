/*
 * Contract the preview fragment calls to fetch its files, query and report selection, close
 * itself, and get the left title label and selected count.
 */
package com.brivanix.kuaiya.ws.component.fragment.preview;

import java.io.File;
import java.util.ArrayList;

public interface PreviewCallback {
    ArrayList<File> getPreviewList();

    void onFileChanged(File file);

    boolean isSelected(int position, File file);

    int getSelectIndex(int position, File item);

    void onSelectChanged(boolean selected, int currentPosition, File item);

    void onClose();

    int getTitleLeftId();

    int getSelectNum();
}
