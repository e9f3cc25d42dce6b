/*
 * Checks permissions and runs requests: with(activity) starts a Request, permission() collects
 * names, and request() either answers at once or registers a one-off launcher whose result deliver
 * splits into granted and denied lists for the callback. The only shared state is the key counter,
 * which keeps concurrent requests apart in the activity's registry.
 */
package permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions: checks, and requests through the activity's ActivityResultRegistry, so the
 * answer comes back to a PermissionCallback without the activity handling
 * onRequestPermissionsResult itself.
 */
object PermissionHelper {

    /**
     * Each request gets a fresh registry key, since the registry holds one launcher per key; two
     * requests in flight would otherwise collide.
     */
    private val nextKey = AtomicInteger()

    /** False for a null context. */
    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean {
        return context != null &&
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /** True when every one is held; a null or empty list asks for nothing, so it is true. */
    @JvmStatic
    fun hasPermissions(context: Context?, permissions: Array<out String>?): Boolean {
        // Example: CAMERA held and STORAGE not gives false; a null context makes every check
        // false, so any non-empty list gives false.
        return permissions.isNullOrEmpty() || permissions.all { hasPermission(context, it) }
    }

    /**
     * True when a permission not yet held was refused before but may still be asked for, so the
     * system would show it again: the moment to explain why it is needed. False for a first request
     * and after "don't ask again".
     */
    @JvmStatic
    fun shouldShowRationale(activity: Activity, permissions: Array<out String>): Boolean {
        // True as soon as one permission qualifies; permissions already held never count.
        return permissions.any {
            !hasPermission(activity, it) && ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
    }

    /** For onRequestPermissionsResult: an empty result is a cancelled request, so false. */
    @JvmStatic
    fun isAllGranted(grantResults: IntArray): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    @JvmStatic
    fun with(activity: ComponentActivity): Request = Request(activity)

    /**
     * Built only through with(); one instance collects names and may be requested more than once,
     * each time with all names gathered so far.
     */
    class Request internal constructor(private val activity: ComponentActivity) {
        // Keeps the first order and drops duplicates, so permission("A", "B").permission("A") asks
        // for A and B.
        private val permissions = LinkedHashSet<String>()

        fun permission(vararg names: String): Request {
            permissions.addAll(names)
            return this
        }

        /**
         * When everything is held already, onGranted(all, true) comes at once. Otherwise the missing
         * ones are asked for and the callback runs when the answer arrives.
         */
        fun request(callback: PermissionCallback?) {
            val asked = permissions.toList()
            // Only the missing ones go to the system; the held ones are still reported as granted.
            val missing = asked.filterNot { hasPermission(activity, it) }
            if (missing.isEmpty()) {
                callback?.onGranted(ArrayList(asked), true)
                return
            }
            // Registered without a lifecycle so a request can start at any time (a click, a
            // result); the entry is removed again once its answer is in.
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            // launcher is declared before it is assigned so the result callback can unregister the
            // very launcher that delivered it.
            launcher = activity.activityResultRegistry.register(
                "permission.PermissionHelper#" + nextKey.incrementAndGet(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher.unregister()
                deliver(asked, result, callback)
            }
            // request returns at once; the callback runs only when the registry dispatches the
            // answer.
            launcher.launch(missing.toTypedArray())
        }

        private fun deliver(asked: List<String>, result: Map<String, Boolean>, callback: PermissionCallback?) {
            val granted = ArrayList<String>()
            val denied = ArrayList<String>()
            for (permission in asked) {
                // Permissions held before the request were not asked for, so they are absent from
                // result and counted through hasPermission: asking for CAMERA, held, and STORAGE,
                // refused, gives onGranted([CAMERA], false) and then onDenied([STORAGE], ...).
                if (result[permission] == true || hasPermission(activity, permission)) {
                    granted.add(permission)
                } else {
                    denied.add(permission)
                }
            }
            if (granted.isNotEmpty()) {
                // all is true only when nothing was refused.
                callback?.onGranted(granted, denied.isEmpty())
            }
            if (denied.isNotEmpty()) {
                // Refused with no rationale left means "don't ask again". An empty result is a
                // cancelled request, which is not read that way.
                val never = result.isNotEmpty() && denied.any {
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                }
                callback?.onDenied(denied, never)
            }
        }
    }
}
