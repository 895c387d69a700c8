package com.brivanix.kuaiya.ws.component.gif_generator.generator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.util.gif.generator.GenerateGifDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.base.common.lib.util.file.scan.MediaScanner;

/**
 * Makes an animated GIF (looping forever) out of image files, in the background, while a
 * GenerateGifDialog shows the progress. The listener hears onSuccess once the user closes the
 * finished dialog, onFailure when the user cancels or the GIF can't be written.
 */
public class GifGenerator {

    /** Longest side of the GIFs made; larger photos are scaled down to it. */
    private static final int MAX_GIF_SIDE = 480;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static class GifSize {
        public int width;
        public int height;
    }

    private GifGenerator() {
    }

    /**
     * The size of the GIF's frames: the first image's size, scaled down (keeping its ratio) to fit
     * maxWidth x maxHeight where it is larger. 0 x 0 where the first image can't be read.
     */
    public static GifSize getGifSize(List<File> files, int maxWidth, int maxHeight) {
        GifSize size = new GifSize();
        if (files == null || files.isEmpty()) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files.get(0).getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return size;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / options.outWidth, (float) maxHeight / options.outHeight));
        size.width = Math.max(1, Math.round(options.outWidth * scale));
        size.height = Math.max(1, Math.round(options.outHeight * scale));
        return size;
    }

    /**
     * Writes the files, in order, as the frames of a new GIF in outputPath (a folder, or the GIF
     * file itself where it ends with ".gif"), each frame shown for speed milliseconds.
     */
    public static void generate(final Activity activity, List<File> files, final int speed, String outputPath,
                                final GifGenerateListener listener) {
        final ArrayList<File> frames = new ArrayList<File>(files);
        final File output = outputFile(outputPath);
        final GenerateGifDialog.Builder builder = new GenerateGifDialog.Builder(activity);
        final Task task = new Task(frames, speed, output);
        builder.setContentLayout(R.layout.dialog_generate_gif);
        builder.setCancelable(false);
        builder.setMiddleButton(R.string.comm_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed: either the user closes the finished dialog or
                // stops the work still running.
                if (task.dialog != null && task.dialog.isFinished()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    task.cancelled = true;
                }
            }
        });
        final GenerateGifDialog dialog = new GenerateGifDialog(builder);
        task.dialog = dialog;
        task.listener = listener;
        dialog.show();
        dialog.setAllPicNum(frames.size());
        dialog.setProgress(0);
        ThreadPoolManager.INSTANCE.execute(task);
    }

    private static File outputFile(String outputPath) {
        if (outputPath.toLowerCase().endsWith(".gif")) {
            return new File(outputPath);
        }
        return new File(outputPath, System.currentTimeMillis() + ".gif");
    }

    private static final class Task implements Runnable {
        final ArrayList<File> frames;
        final int speed;
        final File output;
        volatile boolean cancelled;
        GenerateGifDialog dialog;
        GifGenerateListener listener;

        Task(ArrayList<File> frames, int speed, File output) {
            this.frames = frames;
            this.speed = speed;
            this.output = output;
        }

        @Override
        public void run() {
            boolean written = false;
            try {
                written = write();
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                e.printStackTrace();
            }
            final boolean success = written && !cancelled;
            if (!success) {
                output.delete();
            } else {
                MediaScanner.scanFile(output);
            }
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if (dialog.isShowing()) {
                            dialog.showFinished();
                        } else if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            });
        }

        private boolean write() throws IOException {
            GifSize size = getGifSize(frames, MAX_GIF_SIDE, MAX_GIF_SIDE);
            if (size.width == 0 || frames.isEmpty()) {
                return false;
            }
            File folder = output.getParentFile();
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                return false;
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(output));
            try {
                GifWriter writer = new GifWriter(out, size.width, size.height);
                Bitmap canvasBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(canvasBitmap);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                int[] pixels = new int[size.width * size.height];
                for (int i = 0; i < frames.size(); i++) {
                    if (cancelled) {
                        return false;
                    }
                    drawFrame(canvas, paint, frames.get(i), size);
                    canvasBitmap.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
                    writer.addFrame(pixels, speed);
                    final int percent = (i + 1) * 100 / frames.size();
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing() && !dialog.isFinished()) {
                                dialog.setProgress(percent);
                            }
                        }
                    });
                }
                canvasBitmap.recycle();
                writer.finish();
                return true;
            } finally {
                out.close();
            }
        }

        /** Draws the image fitted into the frame and centred, on white. */
        private static void drawFrame(Canvas canvas, Paint paint, File file, GifSize size) {
            canvas.drawColor(Color.WHITE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return;
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= size.width && options.outHeight / (sample * 2) >= size.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                return;
            }
            float scale = Math.min((float) size.width / bitmap.getWidth(), (float) size.height / bitmap.getHeight());
            int width = Math.round(bitmap.getWidth() * scale);
            int height = Math.round(bitmap.getHeight() * scale);
            int left = (size.width - width) / 2;
            int top = (size.height - height) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), paint);
            bitmap.recycle();
        }
    }

    /**
     * GIF89a writer: a local 256-colour table per frame and LZW-compressed image data.
     */
    private static final class GifWriter {
        private final OutputStream out;
        private final int width;
        private final int height;

        GifWriter(OutputStream out, int width, int height) throws IOException {
            this.out = out;
            this.width = width;
            this.height = height;
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            writeShort(width);
            writeShort(height);
            // no global colour table, 8 bits per primary colour
            out.write(0x70);
            out.write(0);
            out.write(0);
            // NETSCAPE2.0 application extension: loop forever
            out.write(new byte[]{0x21, (byte) 0xff, 0x0b, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 0x03, 0x01, 0x00, 0x00, 0x00});
        }

        void addFrame(int[] argb, int delayMillis) throws IOException {
            Palette palette = new Palette(argb);
            byte[] indexed = palette.map(argb);
            // graphic control extension: no disposal, delay in hundredths of a second
            out.write(new byte[]{0x21, (byte) 0xf9, 0x04, 0x00});
            writeShort(Math.max(2, Math.round(delayMillis / 10f)));
            out.write(0);
            out.write(0);
            // image descriptor with a local colour table of 256 entries
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x87);
            out.write(palette.table);
            new LzwEncoder(out).encode(indexed);
        }

        void finish() throws IOException {
            out.write(0x3b);
            out.flush();
        }

        private void writeShort(int value) throws IOException {
            out.write(value & 0xff);
            out.write((value >> 8) & 0xff);
        }
    }

    /**
     * The 256 most used colours of a frame, counted on 15-bit colours, and the nearest of them for
     * every other colour.
     */
    private static final class Palette {
        final byte[] table = new byte[256 * 3];
        private final int[] colors;
        private final int count;
        private final int[] lookup = new int[1 << 15];

        Palette(int[] argb) {
            final int[] hits = new int[1 << 15];
            long[] sums = new long[(1 << 15) * 3];
            for (int pixel : argb) {
                int key = key(pixel);
                hits[key]++;
                sums[key * 3] += (pixel >> 16) & 0xff;
                sums[key * 3 + 1] += (pixel >> 8) & 0xff;
                sums[key * 3 + 2] += pixel & 0xff;
            }
            ArrayList<Integer> used = new ArrayList<Integer>();
            for (int key = 0; key < hits.length; key++) {
                if (hits[key] > 0) {
                    used.add(key);
                }
            }
            Collections.sort(used, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return hits[b] - hits[a];
                }
            });
            count = Math.min(256, used.size());
            colors = new int[count];
            for (int i = 0; i < count; i++) {
                int key = used.get(i);
                int r = (int) (sums[key * 3] / hits[key]);
                int g = (int) (sums[key * 3 + 1] / hits[key]);
                int b = (int) (sums[key * 3 + 2] / hits[key]);
                colors[i] = (r << 16) | (g << 8) | b;
                table[i * 3] = (byte) r;
                table[i * 3 + 1] = (byte) g;
                table[i * 3 + 2] = (byte) b;
            }
            Arrays.fill(lookup, -1);
        }

        byte[] map(int[] argb) {
            byte[] indexed = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) {
                int key = key(argb[i]);
                int index = lookup[key];
                if (index < 0) {
                    index = nearest(key);
                    lookup[key] = index;
                }
                indexed[i] = (byte) index;
            }
            return indexed;
        }

        private int nearest(int key) {
            int r = ((key >> 10) & 0x1f) << 3 | 4;
            int g = ((key >> 5) & 0x1f) << 3 | 4;
            int b = (key & 0x1f) << 3 | 4;
            int best = 0;
            int bestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                int dr = ((colors[i] >> 16) & 0xff) - r;
                int dg = ((colors[i] >> 8) & 0xff) - g;
                int db = (colors[i] & 0xff) - b;
                int distance = dr * dr + dg * dg + db * db;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = i;
                }
            }
            return best;
        }

        private static int key(int pixel) {
            return ((pixel >> 9) & 0x7c00) | ((pixel >> 6) & 0x3e0) | ((pixel >> 3) & 0x1f);
        }
    }

    /**
     * GIF's variable-length LZW on 8-bit pixel indices, written as data sub-blocks.
     */
    private static final class LzwEncoder {
        private static final int CLEAR = 256;
        private static final int END = 257;
        private static final int MAX_CODES = 4096;
        private static final int TABLE_SIZE = 8191;

        private final OutputStream out;
        private final int[] keys = new int[TABLE_SIZE];
        private final int[] codes = new int[TABLE_SIZE];
        private final byte[] block = new byte[255];
        private int blockLength;
        private int bits;
        private int bitCount;
        private int codeSize;
        private int nextCode;

        LzwEncoder(OutputStream out) {
            this.out = out;
        }

        void encode(byte[] pixels) throws IOException {
            out.write(8);
            reset();
            write(CLEAR);
            int prefix = pixels[0] & 0xff;
            for (int i = 1; i < pixels.length; i++) {
                int k = pixels[i] & 0xff;
                int key = (prefix << 8) | k;
                int slot = find(key);
                if (keys[slot] == key) {
                    prefix = codes[slot];
                    continue;
                }
                write(prefix);
                growCodeSize();
                if (nextCode < MAX_CODES) {
                    keys[slot] = key;
                    codes[slot] = nextCode++;
                } else {
                    write(CLEAR);
                    reset();
                }
                prefix = k;
            }
            write(prefix);
            growCodeSize();
            write(END);
            if (bitCount > 0) {
                addByte(bits & 0xff);
            }
            flushBlock();
            out.write(0);
        }

        private void reset() {
            Arrays.fill(keys, -1);
            codeSize = 9;
            nextCode = END + 1;
        }

        /** A code is one bit wider once the codes given out no longer fit the current width. */
        private void growCodeSize() {
            if (nextCode > (1 << codeSize) - 1 && codeSize < 12) {
                codeSize++;
            }
        }

        private int find(int key) {
            int slot = (key * 31 + (key >>> 12)) % TABLE_SIZE;
            if (slot < 0) {
                slot += TABLE_SIZE;
            }
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = slot + 1 == TABLE_SIZE ? 0 : slot + 1;
            }
            return slot;
        }

        private void write(int code) throws IOException {
            bits |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                addByte(bits & 0xff);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void addByte(int value) throws IOException {
            block[blockLength++] = (byte) value;
            if (blockLength == block.length) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }
    }
}
