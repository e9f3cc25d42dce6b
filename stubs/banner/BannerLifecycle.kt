// Stand-in for the ad SDK's home-screen banner that follows the page's lifecycle (the SDK can't be
// had here). No ad network is linked, so no lifecycle event loads anything.
package banner

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver

class BannerLifecycle(activity: Activity, container: ViewGroup, scanPage: Boolean) : DefaultLifecycleObserver
