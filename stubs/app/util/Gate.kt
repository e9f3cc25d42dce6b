// Stand-in for the ad SDK's gate (the SDK can't be had here). When it blocks, AdHelper hands out
// no ad unit ids and logs no ad requests. Nothing here blocks ads, so AdHelper's own switches
// decide; the ads themselves never fill anyway.
package app.util

object Gate {

    @JvmStatic
    fun isBlocked(): Boolean {
        return false
    }
}
