/*
 * Turns the enum fields of the history records into text columns and back. Both DAO
 * implementations call the from methods when binding parameters and the to methods when reading
 * rows.
 */
package history;

import com.google.zxing.BarcodeFormat;
import android.text.TextUtils;

class Converters {
    /**
     * A null format becomes "" rather than null, so the DAO binds empty text, which
     * toBarcodeFormat later reads back as QR_CODE.
     */
    public String fromBarcodeFormat(BarcodeFormat barcodeFormat) {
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

    public String fromContentType(ContentType contentType) {
        return contentType.name();
    }

    /**
     * The text written here is parsed back by toQrKind through BarcodeKind.valueOf, so the two
     * must agree for a row to read back.
     */
    public String fromQrKind(BarcodeKind kind) {
        return kind.toString();
    }

    // Empty or unknown names fall back to QR_CODE
    public BarcodeFormat toBarcodeFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            return BarcodeFormat.QR_CODE;
        }
        try {
            return BarcodeFormat.valueOf(format);
        } catch (Exception e) {
            e.printStackTrace();
            return BarcodeFormat.QR_CODE;
        }
    }

    /**
     * Enum.valueOf throws for null or for a name that is not a ContentType constant, so a stored
     * value must match a current constant exactly.
     */
    public ContentType toContentType(String contentType) {
        return ContentType.valueOf(contentType);
    }

    public BarcodeKind toQrKind(String kind) {
        return BarcodeKind.valueOf(kind);
    }
}
