package history;

import android.text.TextUtils;

class Converters {
    /**
     * Returns "" rather than null, so a null format is stored as empty text and read back as
     * QR_CODE.
     */
    public String fromBarcodeFormat(W4.a_2 barcodeFormat) {
        if (barcodeFormat == null) {
            return "";
        }
        try {
            return barcodeFormat.name();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * fromContentType and fromQrKind have no null guard and throw on null input.
     */
    public String fromContentType(ContentType contentType) {
        return contentType.name();
    }

    public String fromQrKind(BarcodeKind kind) {
        return kind.toString();
    }

    // Empty or unknown names fall back to QR_CODE
    public W4.a_2 toBarcodeFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            return W4.a_2.QR_CODE;
        }
        try {
            return W4.a_2.valueOf(format);
        } catch (Exception e) {
            e.printStackTrace();
            return W4.a_2.QR_CODE;
        }
    }

    /**
     * Unlike toBarcodeFormat, there is no fallback here: null or an unknown name throws.
     */
    public ContentType toContentType(String contentType) {
        return ContentType.valueOf(contentType);
    }

    public BarcodeKind toQrKind(String kind) {
        return BarcodeKind.valueOf(kind);
    }
}
