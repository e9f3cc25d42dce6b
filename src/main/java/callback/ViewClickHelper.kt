/*
 * Debounces clicks on single views.
 */
package callback

import android.os.SystemClock
import android.view.View

object ViewClickHelper {
    private const val MIN_INTERVAL = 500L

    /**
     * Runs action on click, ignoring a click that comes within 500 ms of the last one handled on
     * the same view. A null view is skipped.
     */
    @JvmStatic
    fun setClickListener(view: View?, action: () -> Unit) {
        // Each call keeps its own last time, so the 500 ms gap holds per registration: clicks at
        // 1000, 1300 and 1600 ms run, are skipped and run.
        var last = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= MIN_INTERVAL) {
                last = now
                action()
            }
        }
    }
}
