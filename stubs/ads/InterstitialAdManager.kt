// Stand-in for the ad SDK's interstitial cache (the SDK can't be had here). No ad network is
// linked, so no interstitial is ever available.
package ads

import android.content.Context

class InterstitialAdManager private constructor() {

    fun isAdAvailable(context: Context): Boolean {
        return false
    }

    /** What a full-screen ad reports back: loaded, failed to load, or closed. */
    interface AdListener {
        fun onAdLoaded()

        fun onAdFailed()

        fun onAdDismissed()
    }

    companion object {
        private val instance = InterstitialAdManager()

        @JvmStatic
        fun getInstance(): InterstitialAdManager = instance
    }
}
