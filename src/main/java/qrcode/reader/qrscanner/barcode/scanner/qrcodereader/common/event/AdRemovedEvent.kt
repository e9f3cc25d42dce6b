/*
 * Immutable carrier for one code; getId() returns the same value as code.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event

/**
 * Posted on EventBus when a purchase removes the ads (code 1010), so open pages hide their ad
 * views. Pages read the code as getCode() or getId().
 */
class AdRemovedEvent(val code: Int) {
    fun getId(): Int = code
}
