package shared.base.core.lib.logic.transfer.state.file;

import java.io.File;

import app.file.util.FileUtils;

/**
 * The inbox categories of received files: 1 image, 2 audio, 3 video, 4 document, 5 archive,
 * 6 apk, 7 anything else (the numbering the inbox counts and lists by).
 */
public final class FileCategoryUtils {

    private FileCategoryUtils() {
    }

    public static int getCategory(File file) {
        switch (FileUtils.getFileCategory(file.getName())) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 6:
                return 4;
            case 5:
                return 5;
            case 4:
                return 6;
            default:
                return 7;
        }
    }
}
