// Stand-in for the ad SDK's banner on the scan result page (the SDK can't be had here). No ad
// network is linked, so each load reports "not loaded" (false) to the load listener, which then
// shows the result without waiting for an ad.
package banner

import listener.ValueListener

class BannerAd private constructor() {

    private var loadListener: ValueListener<Boolean>? = null

    fun setLoadListener(listener: ValueListener<Boolean>?) {
        loadListener = listener
    }

    /** Reports the failed load once and lets go of the listener, so no page is held. */
    fun load() {
        val listener = loadListener
        loadListener = null
        listener?.onValue(false)
    }

    companion object {
        private val instance = BannerAd()

        @JvmStatic
        fun getInstance(): BannerAd = instance
    }
}
