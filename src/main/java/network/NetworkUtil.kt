/*
 * Reads the active network from ConnectivityManager through the older NetworkInfo API, which is
 * why both methods suppress deprecation; without the service or an active network they answer
 * false or "NONE".
 */
package network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /** True while the device has a connected network (not a proof that the internet answers). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** The kind of the active network (such as "WIFI" or "MOBILE"), or "NONE" without one. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        // typeName is the platform's own name for the network kind, so the exact strings come from
        // the system.
        return manager.activeNetworkInfo?.typeName ?: "NONE"
    }
}
