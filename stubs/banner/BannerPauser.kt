// Stand-in for the ad SDK's banner pause switch (the SDK can't be had here). There is no banner
// running, so there is nothing to pause.
package banner

class BannerPauser private constructor() {

    fun pause() {
    }

    companion object {
        private val instance = BannerPauser()

        @JvmStatic
        fun getInstance(): BannerPauser = instance
    }
}
