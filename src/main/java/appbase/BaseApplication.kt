/*
 * Stores the running Application in a static field as soon as its base context is attached, and
 * hands it out as a Context through getContext. Calls made before that throw
 * IllegalStateException.
 */
package appbase

import android.app.Application
import android.content.Context

/**
 * The app's Application base. It keeps the running instance, so helpers without a context of
 * their own (prefs, version lookups) can reach the application context.
 */
abstract class BaseApplication : Application() {
    companion object {
        private var instance: BaseApplication? = null

        @JvmStatic
        fun getContext(): Context = instance ?: throw IllegalStateException("No Application yet")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Set here rather than in onCreate, so start-up code that runs before super.onCreate()
        // can already read prefs.
        instance = this
    }

    /**
     * Subclasses override this; the base answers false.
     */
    open fun isDebuggable(): Boolean = false
}
