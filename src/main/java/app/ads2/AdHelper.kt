/*
 * Picks ad unit key lists and decides whether ads show at all. The two id getters return a JSON
 * array literal chosen by the debug ad config name. They return an empty string when Gate blocks,
 * when the config is closed, or when the name is unknown. shouldShowAds depends only on the
 * subscription flag, and logRequestList sends one summary line to the remote log.
 */
package app.ads2

import app.config.AppPrefs
import logging.RemoteLogger
import app.request.AdRequest
import app.util.Gate
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugPrefs
import java.util.ArrayList

object AdHelper {

    @JvmStatic
    fun getInterstitialIds(): String {
        if (Gate.isBlocked()) return ""
        if (!DebugPrefs.AdConfig.isOpen) return ""
        return when (DebugPrefs.AdConfig.config) {
            "admob" -> "[\"a-i-h\",\"a-i-m\",\"a-i-r\"]"
            "ad_manager" -> "[\"am-i-h\",\"am-i-m\",\"am-i-r\"]"
            "vk" -> "[\"vk\"]"
            "pangle" -> "[\"pg-i\"]"
            "inmobi" -> "[\"in-i\"]"
            else -> ""
        }
    }

    @JvmStatic
    fun getNativeIds(): String {
        if (Gate.isBlocked()) return ""
        if (DebugPrefs.AdConfig.isOpen) {
            if (!DebugPrefs.AdConfig.isOpen) return ""
            return when (DebugPrefs.AdConfig.config) {
                "admob" -> "[\"a-n-h\",\"a-n-m\",\"a-n-x\",\"a-n-r\"]"
                "ad_manager" -> "[\"am-n-h\",\"am-n-m\",\"am-n-r\"]"
                "vk" -> "[\"vk\"]"
                "pangle" -> "[\"pg-n\"]"
                "inmobi" -> "[\"in-n\"]"
                else -> ""
            }
        }
        return ""
    }

    @JvmStatic
    fun shouldShowAds(): Boolean {
        val subscribed = AppPrefs.getInstance().isSubscribed
        return !subscribed
    }

    @JvmStatic
    fun logRequestList(requestList: ArrayList<AdRequest>) {
        if (Gate.isBlocked()) return
        var message = "requestList : "
        // Each request adds "name#placement , ", so two requests give "requestList : a#p1 , b#p2 ,
        // " and an empty list logs only the prefix.
        for (requestAd in requestList) {
            message += requestAd.adName + "#" + requestAd.placement + " , "
        }
        RemoteLogger.log("ad_log", message)
    }
}
