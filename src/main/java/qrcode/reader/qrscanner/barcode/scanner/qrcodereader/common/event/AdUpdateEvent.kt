package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event

/** Posted on EventBus when the ad-free state changes otherwise (code 1011), so open pages refresh. */
class AdUpdateEvent(val code: Int)
