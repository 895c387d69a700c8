/*
 * Maps a file name to a document category code by its lower-cased extension, using the same codes
 * 0 to 4 as the document extension lists in MediaQuery.
 */
package app.file.scan;

import java.io.File;
import java.util.Locale;

public final class FileTypes {

    // 0 Word、1 PPT、2 Excel、3 PDF、4 TXT、5 其他
    public static int typeOf(File file) {
        String path = file.getName().toLowerCase(Locale.getDefault());
        if (path.endsWith(".doc") || path.endsWith(".docx")) {
            return 0;
        } else if (path.endsWith(".ppt")) {
            return 1;
        } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
            return 2;
        } else if (path.endsWith(".pdf")) {
            return 3;
        } else if (path.endsWith(".txt")) {
            return 4;
        } else {
            // For example "Deck.PPTX" becomes "deck.pptx", which matches no suffix above and lands
            // here.
            return 5;
        }
    }
}
