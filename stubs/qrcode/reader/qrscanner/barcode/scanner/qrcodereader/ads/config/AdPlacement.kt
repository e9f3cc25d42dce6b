// Stand-in for the ad SDK's placement names of the older result page (the SDK can't be had here).
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.config

object AdPlacement {

    enum class Type {
        ScanMain
    }
}
