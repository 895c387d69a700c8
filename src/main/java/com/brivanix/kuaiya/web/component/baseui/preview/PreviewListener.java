package com.brivanix.kuaiya.web.component.baseui.preview;

import java.io.File;
import java.util.ArrayList;

/**
 * What a preview screen asks of the list it was opened from: the images to page through, the
 * selection state of each, and what to do on back, delete and select.
 */
public interface PreviewListener {
    ArrayList<File> getPreviewList();

    /** The text resource for the title's left button. */
    int getTitleLeftId();

    void onPreviewBack();

    void onDelete(File file);

    void onSelect(boolean select, int position, File file);

    boolean hasSelected(int position, File file);

    int getSelectNum();

    /** The image's place among the selected items. */
    int getSelectPos(int position, File file);
}
