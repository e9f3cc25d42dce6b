/*
 * Holds one record of a created code: its kind, raw, display and extra text, an optional JSON
 * string, a creation time and a database id. CreateHistoryDaoImpl writes each field to a
 * qr_create_history column and rebuilds the object from rows; rawContent has no setter, so it is
 * fixed once constructed.
 */
package history;

public class CreateHistory {
    /**
     * Stays 0 until setId; the insert sends 0 as NULL so the database chooses the key.
     */
    private long id;
    private long timestamp;
    private BarcodeKind kind;
    private String rawContent;
    private String displayContent;
    private String extraContent;
    private String otherJson;

    public CreateHistory(BarcodeKind kind, String rawContent, String displayContent, String extraContent) {
        // Stamped with the clock in milliseconds at construction; rows read back overwrite it with
        // the stored value.
        this.timestamp = System.currentTimeMillis();
        this.kind = kind;
        this.rawContent = rawContent;
        this.displayContent = displayContent;
        this.extraContent = extraContent;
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

    public BarcodeKind getKind() {
        return kind;
    }

    public String getOtherJson() {
        return otherJson;
    }

    public String getRawContent() {
        return rawContent;
    }

    public long getTimestamp() {
        return timestamp;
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

    public void setKind(BarcodeKind kind) {
        this.kind = kind;
    }

    public void setOtherJson(String otherJson) {
        this.otherJson = otherJson;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
