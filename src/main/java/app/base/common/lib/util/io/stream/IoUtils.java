package app.base.common.lib.util.io.stream;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream, if any, ignoring a failure to close: used in finally blocks after the
     * real work has succeeded or already failed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
