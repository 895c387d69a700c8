// Stand-in for ZBar's ImageScanner (net.sourceforge.zbar), whose native decoder Maven Central does
// not serve. The decoding is handed on to zxing: the image's grey plane becomes a
// PlanarYUVLuminanceSource (cropped as the image says) read by a MultiFormatReader limited to the
// enabled symbologies.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    private final Set<BarcodeFormat> mEnabled = EnumSet.noneOf(BarcodeFormat.class);
    private final MultiFormatReader mReader = new MultiFormatReader();
    private boolean mHintsDirty = true;
    private SymbolSet mResults = new SymbolSet(Collections.<Symbol>emptyList());

    public ImageScanner() {
        for (BarcodeFormat format : BarcodeFormat.values()) {
            if (Symbol.typeOf(format) != Symbol.NONE) {
                mEnabled.add(format);
            }
        }
    }

    /**
     * Sets a scanner option. Only Config.ENABLE is understood; symbology 0 (Symbol.NONE) applies
     * it to every symbology.
     */
    public void setConfig(int symbology, int config, int value) {
        if (config != Config.ENABLE) {
            throw new IllegalArgumentException("unsupported config " + config);
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        if (symbology == Symbol.NONE) {
            for (BarcodeFormat format : BarcodeFormat.values()) {
                if (Symbol.typeOf(format) != Symbol.NONE) {
                    formats.add(format);
                }
            }
        } else {
            BarcodeFormat format = Symbol.formatOf(symbology);
            if (format == null) {
                throw new IllegalArgumentException("unsupported symbology " + symbology);
            }
            formats.add(format);
        }
        if (value != 0) {
            mEnabled.addAll(formats);
        } else {
            mEnabled.removeAll(formats);
        }
        mHintsDirty = true;
    }

    /** Scans the image; returns how many symbols were found (0 or 1), kept for getResults. */
    public int scanImage(Image image) {
        mResults = new SymbolSet(Collections.<Symbol>emptyList());
        if (mEnabled.isEmpty() || image.getData() == null) {
            return 0;
        }
        if (mHintsDirty) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(mEnabled));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            mReader.setHints(hints);
            mHintsDirty = false;
        }
        int[] crop = image.getCrop();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                image.getWidth(), image.getHeight(), crop[0], crop[1], crop[2], crop[3], false);
        Result result = decode(new BinaryBitmap(new HybridBinarizer(source)));
        if (result == null) {
            // Nothing found: try the inverted picture once, for light codes on a dark ground.
            result = decode(new BinaryBitmap(new HybridBinarizer(source.invert())));
        }
        if (result == null || result.getText() == null) {
            return 0;
        }
        List<Symbol> symbols = new ArrayList<>();
        symbols.add(new Symbol(Symbol.typeOf(result.getBarcodeFormat()), result.getText()));
        mResults = new SymbolSet(symbols);
        return symbols.size();
    }

    private Result decode(BinaryBitmap bitmap) {
        try {
            return mReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
