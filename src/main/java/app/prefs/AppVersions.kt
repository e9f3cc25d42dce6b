/*
 * Reads the installed app's version code as a long through PackageInfoCompat; any failure of the
 * lookup, not only a missing package, gives 0.
 */
package app.prefs

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object AppVersions {
    /** The installed version code, or 0 when there is no context or the package is not found. */
    @JvmStatic
    fun getVersionCode(context: Context?): Long {
        if (context == null) return 0
        return try {
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: Exception) {
            0
        }
    }
}
