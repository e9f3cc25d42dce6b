// Stand-in for the splash screen's interstitial ad (the ad SDK can't be had here). No ad network
// is linked, so a load always fails and a show reports the ad closed at once; the splash goes on.
package ads

import android.app.Activity

class SplashInterstitial private constructor() {

    fun load(activity: Activity, listener: InterstitialAdManager.AdListener) {
        listener.onAdFailed()
    }

    fun show(activity: Activity, listener: InterstitialAdManager.AdListener) {
        listener.onAdDismissed()
    }

    companion object {
        private val instance = SplashInterstitial()

        @JvmStatic
        fun getInstance(): SplashInterstitial = instance
    }
}
