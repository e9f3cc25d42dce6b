// Stand-in for the ad SDK's callback of a full-screen ad (the SDK can't be had here).
package ads

interface AdCallback {

    fun onAdClicked()

    fun onAdClosed()

    /** The ad step is over, shown or not; the caller goes on from here. */
    fun onDismiss()
}
