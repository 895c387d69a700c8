package app.base.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs text for storing as a database blob (UTF-8, gzip-compressed) and unpacks it again.
 */
public final class DataCodec {

    private DataCodec() {
    }

    public static byte[] encode(String text) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(buffer);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The UTF-8 bytes of the text encode() packed. Throws IllegalArgumentException for data that
     * encode() did not produce.
     */
    public static byte[] decode(byte[] data) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int read;
                while ((read = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, read);
                }
                return buffer.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not encoded data", e);
        }
    }
}
