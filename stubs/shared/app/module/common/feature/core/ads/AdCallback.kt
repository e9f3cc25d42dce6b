// Stand-in for the shared ad module's click callback (the ad SDK can't be had here).
package shared.app.module.common.feature.core.ads

interface AdCallback {
    fun onAdClicked()
}
