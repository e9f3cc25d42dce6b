/*
 * WifiParsedResult calls it just before opening the Wi-Fi settings.
 */
package tips

/**
 * Told about the Wi-Fi tips of a Wi-Fi result.
 */
interface TipsListener {
    fun onOpenWifiSettingsClick()
    fun onTipsShown()
    fun onTipsClosed()
}
