/*
 * Wraps the ZXing Wi-Fi fields that a parser put in ResultInfo and turns them into result-page
 * actions. actions() lists what the page offers. performAction handles the copy-password and
 * connect choices itself and passes anything else to ParsedResult. A TipsListener set by the page
 * hears about the hand-off to Wi-Fi settings.
 */
package wifi

import actions.ResultAction
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import helper.ClipboardHelper
import parser.ParsedResult
import parser.ResultInfo
import parser.ResultViewConfig
import tips.TipsListener

/**
 * A Wi-Fi network read from a WIFI: code. Connecting joins it directly before Android Q; from Q on
 * apps may not, so the Wi-Fi settings open with the password on the clipboard.
 */
class WifiParsedResult(
    activity: Activity,
    info: ResultInfo,
    rawText: String,
    config: ResultViewConfig
) : ParsedResult(activity, info, rawText, config) {
    private var tipsListener: TipsListener? = null

    /**
     * Fails with ClassCastException at construction if info.fields is not a ZXing
     * WifiParsedResult.
     */
    private val wifi = info.fields as com.google.zxing.client.result.WifiParsedResult

    fun setTipsListener(listener: TipsListener?) {
        tipsListener = listener
    }

    fun ssid(): String = wifi.ssid

    fun password(): String? = wifi.password

    override fun actions(): Array<ResultAction> {
        // A code with no password offers only connect and copy. Any password adds COPY_PASSWORD
        // between them.
        return if (wifi.password.isNullOrEmpty()) {
            arrayOf(ResultAction.CONNECT_TO_NETWORK, ResultAction.COPY)
        } else {
            arrayOf(ResultAction.CONNECT_TO_NETWORK, ResultAction.COPY_PASSWORD, ResultAction.COPY)
        }
    }

    override fun performAction(action: ResultAction) {
        when (action) {
            ResultAction.COPY_PASSWORD -> ClipboardHelper.copy(activity, wifi.password.orEmpty())
            ResultAction.CONNECT_TO_NETWORK -> connect()
            else -> super.performAction(action)
        }
    }

    @Suppress("DEPRECATION")
    private fun connect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ClipboardHelper.copy(activity, wifi.password.orEmpty())
            if (config.isEnabled) {
                tipsListener?.onTipsShown()
            }
            tipsListener?.onOpenWifiSettingsClick()
            activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            return
        }
        val manager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val network = WifiConfiguration().apply {
            // WifiConfiguration takes a text SSID inside double quotes, so Home is stored with
            // quote marks around it.
            SSID = "\"" + wifi.ssid + "\""
            hiddenSSID = wifi.isHidden
            val password = wifi.password.orEmpty()
            // Upper-casing lets "wpa" match. A null or unknown type is set up as an open network.
            when (wifi.networkEncryption?.uppercase()) {
                "WEP" -> {
                    wepKeys[0] = "\"" + password + "\""
                    wepTxKeyIndex = 0
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                "WPA", "WPA2", "SAE" -> preSharedKey = "\"" + password + "\""
                else -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
        }
        manager.isWifiEnabled = true
        // addNetwork returns -1 when the network is refused, so only a real id is enabled.
        val id = manager.addNetwork(network)
        if (id >= 0) {
            manager.enableNetwork(id, true)
        }
    }
}
