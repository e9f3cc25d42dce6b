package app.scan2

import prefs.PrefsManager
import common.SdkCheck
import android.annotation.TargetApi
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import app.config.AppPrefs

object PermissionRequests {
    
    /**
     * Handles a permission result and dispatches it to the deny callback
     * @param activity Activity to check rationale
     * @param permission Permission identifier
     * @param showRationale Caller's rationale flag, re-evaluated from Android 11 (R) on
     * @param permissionDenyCallback Callback for deny/rejection handling
     */
    @JvmStatic
    fun requestPermission(
        activity: AppCompatActivity,
        permission: String,
        showRationale: Boolean,
        permissionDenyCallback: PermissionDenyCallback
    ) {
        var actualShowRationale = showRationale
        
        // Check if we should still show rationale
        if (SdkCheck.isAtLeastR() && !PlayServicesUtil.isHarmonyOs()) {
            // From Android 11 (R) on, other than on HarmonyOS, the caller's flag is replaced by
            // shouldAskAgain; elsewhere it passes through unchanged.
            actualShowRationale = shouldAskAgain(activity, permission, showRationale)
        }
        
        // Read before the increment below, so the threshold of 2 is tested against the count from
        // earlier calls; the count only grows when the rationale flag is true.
        val neverAskCount = getNeverAskCount(permission)
        
        if (actualShowRationale) {
            // Increment never-ask count
            saveNeverAskCount(permission, neverAskCount + 1)
        }
        
        // Call appropriate callback
        if (actualShowRationale || neverAskCount >= 2) {
            permissionDenyCallback.onRejected()
        } else {
            permissionDenyCallback.onDenied()
        }
    }
    
    @JvmStatic
    fun getNeverAskCount(permission: String): Int {
        return PrefsManager.getInstance().getInt(
            "permission_never_ask_cout_$permission", 
            0
        )
    }
    
    @JvmStatic
    fun getShowRationaleState(permission: String): Boolean {
        return PrefsManager.getInstance().getBoolean(
            "show_rational_false_to_true_state_$permission", 
            false
        )
    }
    
    @TargetApi(Build.VERSION_CODES.R)
    private fun shouldAskAgain(
        activity: AppCompatActivity, 
        permission: String, 
        showRationale: Boolean
    ): Boolean {
        val shouldShow = activity.shouldShowRequestPermissionRationale(permission)
        // Read before the save below, so a rationale first seen in this call only counts from the
        // next call.
        val rationaleSeenBefore = getShowRationaleState(permission) && showRationale
        
        if (shouldShow) {
            saveShowRationaleState(permission)
        }
        
        // A caller flag of false always yields false.
        return rationaleSeenBefore || (showRationale && AppPrefs.getInstance().firstUseAppVersion < 37)
    }
    
    private fun saveNeverAskCount(permission: String, count: Int) {
        PrefsManager.getInstance().put("permission_never_ask_cout_$permission", count)
    }
    
    private fun saveShowRationaleState(permission: String) {
        PrefsManager.getInstance().put(
            "show_rational_false_to_true_state_$permission", 
            true
        )
    }
}
