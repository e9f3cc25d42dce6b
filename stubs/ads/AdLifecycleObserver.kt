// Stand-in for the ad SDK's banner that follows a page's lifecycle (the SDK can't be had here).
// No ad network is linked, so no lifecycle event loads anything and the container stays as it is.
package ads

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver

class AdLifecycleObserver(activity: Activity, container: ViewGroup?) : DefaultLifecycleObserver
