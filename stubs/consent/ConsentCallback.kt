// Stand-in for the consent service's callback (the consent SDK can't be had here).
package consent

interface ConsentCallback {

    /** The consent form is on screen. */
    fun onShown()

    /** Consent is settled: given, or not required. */
    fun onAccepted()

    fun onFailed(message: String)

    fun onFailedCode(errorCode: Int)
}
