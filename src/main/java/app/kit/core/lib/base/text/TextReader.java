package app.kit.core.lib.base.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import app.base.common.lib.util.io.stream.IoUtils;

/**
 * Reads text files for display.
 */
public final class TextReader {

    /** Only the start of a larger file is read; a text view can't show more usefully. */
    private static final int MAX_BYTES = 512 * 1024;

    private TextReader() {
    }

    /**
     * The text of the file (at most its first 512 KB), read as UTF-8; "" when it can't be read.
     */
    public static String readText(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int size = (int) Math.min(file.length(), MAX_BYTES);
            byte[] buffer = new byte[size];
            int total = 0;
            int read;
            while (total < size && (read = in.read(buffer, total, size - total)) != -1) {
                total += read;
            }
            return new String(buffer, 0, total, Charset.forName("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
