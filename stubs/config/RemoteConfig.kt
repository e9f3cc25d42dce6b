// Stand-in for the remote-config service (values fetched from a server at start-up and cached on the
// device). No server can be reached here, so nothing is fetched: a read gives the cached value if
// there is one, else the default its caller passes.
package config

import android.content.Context

object RemoteConfig {
    private var cacheName = "remote_config"

    /** Names the on-device cache of fetched values. */
    @JvmStatic
    fun init(cacheName: String) {
        this.cacheName = cacheName
    }

    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String): String? =
        context.getSharedPreferences(cacheName, Context.MODE_PRIVATE).getString(key, defaultValue)

    /** The stand-in serves the release values; there is no test environment to switch to. */
    @JvmStatic
    fun isReleaseBuild(): Boolean = true
}
