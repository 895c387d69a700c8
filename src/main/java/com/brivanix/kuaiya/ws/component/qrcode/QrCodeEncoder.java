package com.brivanix.kuaiya.ws.component.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text (a link, a Wi-Fi password) as a QR code bitmap: modules in the given colour on white.
 */
public final class QrCodeEncoder {
    private static final int DEFAULT_SIZE_DP = 160;

    private QrCodeEncoder() {
    }

    public static Bitmap encode(String content, int color) {
        return encode(content, color, DEFAULT_SIZE_DP, DEFAULT_SIZE_DP);
    }

    /**
     * @return the QR code, widthDp by heightDp in dp, or null when the content is empty or cannot
     * be encoded
     */
    public static Bitmap encode(String content, int color, int widthDp, int heightDp) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = AppContextHolder.getResources().getDisplayMetrics();
        int width = Math.max(1, Math.round(widthDp * metrics.density));
        int height = Math.max(1, Math.round(heightDp * metrics.density));
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                int offset = y * matrixWidth;
                for (int x = 0; x < matrixWidth; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? color : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
