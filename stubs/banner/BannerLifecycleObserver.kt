// Stand-in for the ad SDK's banner that follows the scan result page's lifecycle (the SDK can't be
// had here). The load it starts when the page is created fails at once (see BannerAd).
package banner

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class BannerLifecycleObserver(activity: Activity, container: ViewGroup?) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        BannerAd.getInstance().load()
    }
}
