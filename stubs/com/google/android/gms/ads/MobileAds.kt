// Stand-in for the Google Mobile Ads SDK's entry point (play-services-ads is not served here).
// There is no ad service to configure, and the ad inspector can't open: it reports that at once.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    /** The SDK's "ad inspector failed to load" code. */
    private const val ERROR_CODE_FAILED_TO_LOAD = 1

    /**
     * Dropped; real MobileAds applies it to every later ad request.
     */
    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
    }

    @JvmStatic
    fun openAdInspector(context: Context, listener: (AdInspectorError?) -> Unit) {
        listener(AdInspectorError(ERROR_CODE_FAILED_TO_LOAD, "No ad service is linked; the ad inspector can't open."))
    }
}
