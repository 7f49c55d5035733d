// Stand-in for the QR generator library (androidmads.library.qrgenearator), written for this
// project: encodes text with zxing into a black-on-white square Bitmap.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

public class QRGEncoder {
    private final String data;
    private final int dimension;

    /** Only text is supported; bundle and type are ignored. */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        // Every type encodes the data exactly as given, unlike the library, where a non-text type
        // rewrites it first, for example prefixing "mailto:" to an email address.
        this.data = data;
        this.dimension = dimension;
    }

    /** Throws WriterException for empty data or a bad size. */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (data == null || data.isEmpty()) {
            throw new WriterException("No data to encode");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(data)) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (IllegalArgumentException e) {
            throw new WriterException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (width != dimension || height != dimension) {
            bitmap = Bitmap.createScaledBitmap(bitmap, dimension, dimension, false);
        }
        return bitmap;
    }
}
