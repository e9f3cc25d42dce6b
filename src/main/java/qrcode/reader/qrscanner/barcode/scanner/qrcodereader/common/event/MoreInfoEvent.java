/*
 * Immutable once built: the poster passes the text to the constructor and subscribers read it back
 * through getText().
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event;

/**
 * Posted on the EventBus when the look-up of a scanned result finds more about it (the product or
 * book behind a code); text is what it found.
 */
public class MoreInfoEvent {
    private final String text;

    public MoreInfoEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
