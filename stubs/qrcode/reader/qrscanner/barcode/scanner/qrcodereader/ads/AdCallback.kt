// Stand-in for the ad SDK's callback of the older result page's ads (the SDK can't be had here).
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads

interface AdCallback {

    /** The ad step is over, filled or not; the page goes on from here. */
    fun onDone()
}
