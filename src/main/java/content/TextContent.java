package content;

import model.QrContentType;
import scan.ScanResult;

/**
 * Text (and clipboard) codes: the code holds the text exactly as typed.
 */
public class TextContent extends ScanResult {
    private String text;

    public TextContent() {
    }

    /**
     * The clipboard form passes its text here as the display content.
     */
    public TextContent(String content) {
        setContent(content);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void build() {
        setRawContent(text);
        setFormat(QrContentType.Text);
    }
}
