/*
 * A mutable settings holder that QrWriter reads through getFormat and isUseMargin.
 */
package writer;

import resids.BarcodeFormat;

/**
 * How QrWriter draws a code: its format (QR_CODE unless set) and whether it keeps the format's
 * quiet-zone margin (kept unless set).
 */
public class EncodeOptions {
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    /**
     * Only false changes the output: QrWriter then sends a margin of 0 to ZXing.
     */
    private boolean useMargin = true;

    public BarcodeFormat getFormat() {
        return format;
    }

    public void setFormat(BarcodeFormat format) {
        this.format = format;
    }

    public boolean isUseMargin() {
        return useMargin;
    }

    public void setUseMargin(boolean useMargin) {
        this.useMargin = useMargin;
    }
}
