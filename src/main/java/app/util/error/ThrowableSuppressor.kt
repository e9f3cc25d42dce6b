/*
 * Adds suppressed exceptions through Throwable's addSuppressed, found once by reflection, and
 * supplies Random.Default as the default random source. Both functions are open, so a subclass can
 * replace either one.
 */
package app.util.error

import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableSuppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If the lookup found no matching method, ?. turns this call into a no-op.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun defaultPlatformRandom(): Random = Random.Default

    /**
     * The nested object is initialised on first access, so the reflection lookup runs once, at the
     * first addSuppressed call.
     */
    private object SuppressedMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            // Throwable's suppression methods, looked up by reflection
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods
                .firstOrNull { method ->
                    val parameterTypes = method.parameterTypes
                    // This matches only the overload that takes a single Throwable parameter.
                    return@firstOrNull method.name == "addSuppressed" && parameterTypes.singleOrNull() == Throwable::class.java
                }
            getSuppressedMethod = methods
                .firstOrNull { method ->
                    return@firstOrNull method.name == "getSuppressed"
                }
        }
    }
}
