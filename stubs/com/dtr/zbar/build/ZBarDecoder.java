// Stand-in for ZBarDecoder (com.dtr.zbar.build), a wrapper around ZBar's native decoder that
// Maven Central does not serve: decodes a grey frame through net.sourceforge.zbar's ImageScanner
// (which hands the work on to zxing).
package com.dtr.zbar.build;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZBarDecoder {

    /** Decodes the whole width x height grey frame; returns the text found, or null. */
    public String decodeRaw(byte[] data, int width, int height) {
        Image image = new Image(width, height, "Y800");
        image.setData(data);
        return decode(image);
    }

    /** Decodes the given rectangle of the width x height grey frame; returns the text, or null. */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        Image image = new Image(width, height, "Y800");
        image.setData(data);
        image.setCrop(x, y, cropWidth, cropHeight);
        return decode(image);
    }

    private String decode(Image image) {
        ImageScanner scanner = new ImageScanner();
        if (scanner.scanImage(image) == 0) {
            return null;
        }
        SymbolSet symbols = scanner.getResults();
        String result = null;
        for (Symbol symbol : symbols) {
            result = symbol.getData();
        }
        return result;
    }
}
