/*
 * Infix and binds tighter than ==, so isRelease tests the masked debuggable bit against zero.
 */
package util

import android.content.pm.ApplicationInfo
import appbase.BaseApplication

object ApkUtil {
    /** A release build is one that is not marked debuggable. */
    @JvmStatic
    fun isRelease(): Boolean =
        BaseApplication.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
}
