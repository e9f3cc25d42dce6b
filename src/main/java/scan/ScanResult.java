/*
 * Keeps the text a created code encodes apart from the text shown for it. A form can show a short
 * label while QrWriter draws the full content that encode returns. All three fields start null and
 * are filled by setters, so a result is complete only after its form has set them.
 */
package scan;

import java.io.Serializable;

import model.QrContentType;

/**
 * A code made on the Create tab: the text the code holds (raw content), its kind and the short
 * text shown for it. The content classes fill all three from their form's fields in build() or
 * generate(); reopening from the create history sets them directly. Serializable because it is
 * handed to the result screen.
 */
public class ScanResult implements Serializable {
    /**
     * The only field that reaches the drawn code. It stays null after the no-argument constructor
     * until setRawContent runs.
     */
    private String rawContent;
    private QrContentType format;
    /**
     * Written by setDisplayContent and its two aliases, so whichever name a caller uses, the last
     * call wins.
     */
    private String displayContent;

    public ScanResult() {
    }

    /**
     * A result whose code holds the given text as it is, such as a scanned text drawn again.
     */
    public ScanResult(String rawContent) {
        this.rawContent = rawContent;
    }

    /**
     * The text the code holds.
     */
    public String encode() {
        return rawContent;
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public QrContentType getFormat() {
        return format;
    }

    public void setFormat(QrContentType format) {
        this.format = format;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    /**
     * The name the content.* forms use for setDisplayContent.
     */
    public void setDisplayText(String displayText) {
        setDisplayContent(displayText);
    }

    /**
     * The name the C2.* forms and the Create tab use for setDisplayContent: the text shown, not
     * the text encoded.
     */
    public void setContent(String content) {
        setDisplayContent(content);
    }
}
