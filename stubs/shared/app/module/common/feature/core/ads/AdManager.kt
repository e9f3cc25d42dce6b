// Stand-in for the shared ad module's entry point that the older settings page reads its banner
// from (the ad SDK can't be had here). No ad network is linked: its banner never fills.
package shared.app.module.common.feature.core.ads

import shared.app.module.common.feature.core.ads.banner.AdBannerView

class AdManager private constructor() {
    private val banner = AdBannerView()

    fun getBanner(): AdBannerView = banner

    companion object {
        @JvmField
        val Instance = AdManager()
    }
}
