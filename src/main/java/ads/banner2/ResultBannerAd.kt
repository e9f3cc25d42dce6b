/*
 * Shows and tears down a result-screen banner through one lazily created, synchronized singleton.
 * showBanner builds ad requests from the native id order and hands them to AdManager, while
 * destroyBanner destroys the activity's ad and then calls reload.
 */
package ads.banner2

import logging.RemoteLogger
import android.app.Activity
import app.ads.AdLoaderFactory
import app.ads2.AdHelper
import app.request.AdRequest
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class ResultBannerAd {

    companion object {
        @JvmStatic
        val instance: ResultBannerAd by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ResultBannerAd() }

        @JvmStatic
        val tag: String = "ResultBanner_AD"
    }

    fun destroyBanner(activity: Activity) {
        AdManager.getInstance().destroy(activity)
        AdManager.getInstance().reload()
    }

    fun showBanner(activity: Activity) {
        val order = AdHelper.getNativeIds()
        val list: ArrayList<AdRequest>? =
            AdLoaderFactory.createResultAds(activity, R.layout.RESULT_BANNER, order, -1f)
        RemoteLogger.e("ad_log", "debugOrder: " + order)
        // The `!!` throws if createResultAds returned null, so AdManager.show is reached only with
        // a real list.
        AdHelper.logRequestList(list!!)
        AdManager.getInstance().show(activity, list)
    }
}
