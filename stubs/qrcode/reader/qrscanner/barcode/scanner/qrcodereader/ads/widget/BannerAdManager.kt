// Stand-in for the ad SDK's banner of the older result page (the SDK can't be had here). No ad
// network is linked, so a load never fills: it reports the step done at once and the page removes
// the ad card.
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.widget

import android.app.Activity
import android.view.View
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.AdCallback

class BannerAdManager {

    enum class Type {
        SCAN
    }

    fun load(activity: Activity, removeAdLayout: View?, bottomAdLayout: View?, card: View?, callback: AdCallback, type: Type) {
        callback.onDone()
    }

    fun unregister(activity: Activity) {
    }
}
