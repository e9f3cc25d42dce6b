// Stand-in for the ad SDK's entry point of the older result page: its banner and its interstitial
// (the SDK can't be had here). No ad network is linked, so no interstitial ever loads or shows.
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads

import android.content.Context
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.config.AdPlacement
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.widget.BannerAdManager

object AdManager {

    private val banner = BannerAdManager()
    private val interstitial = Interstitial()

    @JvmStatic
    fun getBanner(): BannerAdManager = banner

    @JvmStatic
    fun getInterstitial(): Interstitial = interstitial

    class Interstitial {

        fun preload(context: Context) {
        }

        fun show(placement: AdPlacement.Type) {
        }
    }
}
