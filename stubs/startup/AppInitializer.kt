// Stand-in for the start-up of the outside SDKs (analytics and ad networks) that the App and the
// main screen initialise. None of them is linked here, so there is nothing to start; the call is
// only logged.
package startup

import android.content.Context
import android.util.Log

object AppInitializer {
    @JvmStatic
    fun init(context: Context) {
        Log.i("AppInitializer", "no outside SDK to start for ${context.packageName}")
    }
}
