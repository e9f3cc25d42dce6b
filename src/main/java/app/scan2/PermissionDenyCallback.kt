package app.scan2

/**
 * The follow-up to a refused permission, chosen by PermissionRequests.requestPermission: exactly
 * one of the two runs.
 */
interface PermissionDenyCallback {
    /** Refused for good ("don't ask again", or refused again after that): only the system settings can grant it now. */
    fun onRejected()

    /** Refused, but it can still be asked for again. */
    fun onDenied()
}
