package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {
    @Volatile
    private var context: Context? = null
    /**
     * Copy-on-write lets setContext iterate while other threads add or remove listeners; a
     * listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    fun addListener(listener: ContextListener) {
        // A late listener gets the current context at once, so it never misses a setContext made
        // before it registered; it is added first, so a setContext made meanwhile reaches it too.
        listeners.add(listener)
        val ctx = context
        if (ctx != null) listener.onContextChanged(ctx)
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
            listener.onContextChanged(context)
        }
    }

    fun getContext(): Context? {
        return this.context
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }
}
