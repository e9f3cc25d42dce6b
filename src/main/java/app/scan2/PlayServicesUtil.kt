/*
 * Answers device questions: whether Play Services is available, which OEM and Android version
 * tests choose a delay, whether the system is HarmonyOS, and how to trim a URL to its scheme and
 * host.
 */
package app.scan2

import android.content.Context
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale

object PlayServicesUtil {

    @JvmStatic
    fun isPlayServicesAvailable(context: Context): Boolean {
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        return resultCode == ConnectionResult.SUCCESS
    }

    private fun isVivoDevice(): Boolean {
        // Only Android 11 through 12L (API 30 to 32) on a vivo build counts, and lowercasing with
        // Locale.ROOT makes the name match ignore case.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && 
               Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && 
               Build.MANUFACTURER.lowercase(Locale.ROOT) == "vivo"
    }

    fun getDelayMillis(): Long {
        return if (isVivoDevice()) 2500L else 1000L
    }

    fun isSpecialOem(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        // Uses the same API window as isVivoDevice, widened to five manufacturer names.
        return sdk >= Build.VERSION_CODES.R && sdk <= Build.VERSION_CODES.S_V2 && when (Build.MANUFACTURER.lowercase(Locale.ROOT)) {
            "vivo", "meizu", "oppo", "realme", "oneplus" -> true
            else -> false
        }
    }

    fun isHarmonyOs(): Boolean {
        // First probes for a HarmonyOS class. If it is missing, this reads the os.name system
        // property by reflection, and any failure there gives false.
        return try {
            Class.forName("ohos.system.version.SystemVersion")
            true
        } catch (_: Throwable) {
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val getMethod = clazz.getMethod("get", String::class.java)
                val osName = getMethod.invoke(clazz, "os.name") as String
                osName.contains("Harmony", true)
            } catch (_: Throwable) {
                false
            }
        }
    }

    fun getUrlDomain(urlSource: String): String {
        if (urlSource.isBlank()) return ""
        var domain = urlSource
        // Search for the path separator after the scheme part
        val slashIndex = domain.indexOf('/', 8)
        if (slashIndex != -1) {
            domain = domain.substring(0, slashIndex)
        }
        // The cap applies even when no slash was found.
        if (domain.length > 40) {
            domain = domain.substring(0, 40)
        }
        return domain
    }
}
