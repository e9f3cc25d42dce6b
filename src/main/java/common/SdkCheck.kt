package common

import android.os.Build

object SdkCheck {
    /** Android 11 (R) and later, where the system stops asking after repeated denials. */
    @JvmStatic
    fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
