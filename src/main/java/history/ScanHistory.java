/*
 * Holds one scan record: the barcode format, the detected content type, raw, display and extra
 * text, an optional JSON string, a creation time and a database id. ScanHistoryDaoImpl maps each
 * field to a qr_scan_history column and rebuilds the object from rows. contentType and rawContent
 * have no setters, so both are fixed once the object is constructed, while the other fields can be
 * changed before an update.
 */
package history;

import com.google.zxing.BarcodeFormat;

public class ScanHistory {
    /**
     * Stays 0 until setId; the insert sends 0 as NULL so the database assigns the key.
     */
    private long id;
    private long timestamp;
    private BarcodeFormat barcodeFormat;
    private ContentType contentType;
    private String rawContent;
    private String displayContent;
    private String extraContent;
    private String otherJson;

    public ScanHistory(BarcodeFormat barcodeFormat, ContentType contentType, String rawContent, String displayContent, String extraContent) {
        // Creation time in milliseconds since the epoch; getAll sorts on it and replaces it with
        // the stored value.
        this.timestamp = System.currentTimeMillis();
        this.barcodeFormat = barcodeFormat;
        this.contentType = contentType;
        this.rawContent = rawContent;
        this.displayContent = displayContent;
        this.extraContent = extraContent;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public long getId() {
        return id;
    }

    public String getOtherJson() {
        return otherJson;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getRawContent() {
        return rawContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOtherJson(String otherJson) {
        this.otherJson = otherJson;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
