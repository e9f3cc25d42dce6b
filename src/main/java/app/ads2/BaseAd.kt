/*
 * Keeps the per-ad state that subclasses update through protected setters: whether the ad is
 * loaded, when it loaded, and a retry time. isExpired compares the ad's age with the cache window
 * from AdConfig. Only subclasses can change the loaded flag and timestamps, while outside code can
 * read only isEnabled and the name.
 */
package app.ads2

import app.config.AdConfig

abstract class BaseAd {

    private val adName: String = "base_ad"

    private var enabled: Boolean = true

    private var loaded: Boolean = false

    private var loadTime: Long = 0L

    private var retryTime: Long = 0L

    private var timeoutMillis: Int = 10_000

    private var intervalMillis: Int = 30 * 60_000

    val isEnabled: Boolean
        get() {
            return enabled
        }

    protected val isExpired: Boolean
        get() {
            // A zero loadTime means the load time was never recorded, so the ad counts as fresh
            // rather than expired.
            if (loadTime == 0L) {
                return false
            }
            // For example, loading 40 minutes ago with a 30-minute cache window gives an age above
            // the limit, so the ad is expired.
            val adAge = System.currentTimeMillis() - loadTime
            return adAge > AdConfig.getAdCacheMillis()
        }

    fun getAdName(): String {
        return adName
    }

    protected fun isLoaded(): Boolean {
        return loaded
    }

    protected fun setRetryTime(retryTime: Long) {
        this.retryTime = retryTime
    }

    protected fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    protected fun setLoadTime(loadTime: Long) {
        this.loadTime = loadTime
    }

    fun setListener(listener: Listener) {

    }

    fun getListener(): Listener? {
        return null
    }

    interface Listener {

    }
}
