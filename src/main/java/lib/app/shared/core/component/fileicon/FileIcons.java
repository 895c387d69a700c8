package lib.app.shared.core.component.fileicon;

import android.graphics.drawable.Drawable;

import java.io.File;

import app.file.util.FileUtils;
import lib.common.base.core.logic.drawable.DrawableLoader;
import ui.resources.drawable.DrawableIds;

/**
 * The list icon of a file by its type, and of a document category.
 */
public final class FileIcons {

    private FileIcons() {
    }

    /** The icon of the file's type: folder, image, audio, video, apk, archive, document or other. */
    public static Drawable getIcon(File file) {
        return getIcon(FileUtils.getFileType(file));
    }

    /**
     * The icon of a file type as FileUtils.getFileType gives it: 1 image, 2 audio, 3 video, 4 apk,
     * 5 archive, 6 document, 7 folder; anything else is "other".
     */
    public static Drawable getIcon(int fileType) {
        switch (fileType) {
            case 1:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_image);
            case 2:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_audio);
            case 3:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_video);
            case 4:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_apk);
            case 5:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_zip);
            case 6:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_document);
            case 7:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_folder);
            default:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_other);
        }
    }

    /** The icon of a document category: 0 Word, 1 PowerPoint, 2 Excel, 3 PDF, others text. */
    public static Drawable getCategoryIcon(int category) {
        switch (category) {
            case 0:
                return DrawableLoader.getDrawable(DrawableIds.vc_doc_word);
            case 1:
                return DrawableLoader.getDrawable(DrawableIds.vc_doc_ppt);
            case 2:
                return DrawableLoader.getDrawable(DrawableIds.vc_doc_xls);
            case 3:
                return DrawableLoader.getDrawable(DrawableIds.vc_doc_pdf);
            default:
                return DrawableLoader.getDrawable(DrawableIds.vc_file_document);
        }
    }
}
