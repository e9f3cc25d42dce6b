package app.context

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {
    @Volatile
    private var context: Context? = null
    /**
     * Copy-on-write lets setContext iterate while other threads add or remove listeners; a
     * listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<OnContextAvailableListener>()

    fun addListener(listener: OnContextAvailableListener) {
        // A late listener gets the current context at once, so it never misses a setContext made
        // before it registered; it is added first, so a setContext made meanwhile reaches it too.
        listeners.add(listener)
        val ctx = context
        if (ctx != null) listener.onContextAvailable(ctx)
    }

    /**
     * Listeners are not told the context was cleared.
     */
    fun clearContext() {
        context = null
    }

    fun setContext(context: Context) {
        this.context = context
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    fun getContext(): Context? {
        return this.context
    }

    fun removeListener(listener: OnContextAvailableListener) {
        listeners.remove(listener)
    }
}
