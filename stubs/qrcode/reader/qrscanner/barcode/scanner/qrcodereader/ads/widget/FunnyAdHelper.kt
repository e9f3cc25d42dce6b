// Stand-in for the ad SDK's full-page "funny" ad behind the older result page's ad icon (the SDK
// can't be had here). No ad network is linked, so there is never an ad: show reports it closed at
// once and the page goes on.
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.widget

import android.app.Activity
import android.widget.FrameLayout
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.AdCallback

class FunnyAdHelper {

    interface CloseListener {
        fun close()
    }

    fun show(activity: Activity, container: FrameLayout, closeListener: CloseListener, callback: AdCallback) {
        closeListener.close()
    }

    fun dismiss(activity: Activity) {
    }
}
