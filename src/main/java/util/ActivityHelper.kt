/*
 * Null-tolerant helpers that finish or recreate an activity and open its system settings page.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object ActivityHelper {

    @JvmStatic
    fun finishActivity(activity: Activity?) {
        // The isFinishing check keeps a second call from finishing the activity again.
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Finishes the context when it is an activity; any other context is left alone.
     */
    @JvmStatic
    fun finishContext(context: Context?) {
        // as? gives null for a service or application context, which finishActivity then ignores.
        finishActivity(context as? Activity)
    }

    /**
     * Recreates the activity unless it is already finishing or destroyed, so its onCreate checks
     * run again.
     */
    @JvmStatic
    fun recreateIfNeeded(activity: Activity?) {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            activity.recreate()
        }
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    @JvmStatic
    fun openAppSettings(context: Context) {
        // The data URI reads package: followed by this app's package name, which the settings page
        // needs to pick the app.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
