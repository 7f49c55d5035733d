// Stand-in for the QR generator library (androidmads.library.qrgenearator), written for this
// project. Holds the content-type constants passed to QRGEncoder.
package androidmads.library.qrgenearator;

public class QRGContents {
    private QRGContents() {
    }

    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";

        private Type() {
        }
    }
}
