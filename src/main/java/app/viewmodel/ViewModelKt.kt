package app.viewmodel

import kotlin.reflect.KClass

/**
 * Returns the class's fully qualified name, or null for null input.
 */
fun getCanonicalName(kClass: KClass<*>?): String? {
    return kClass?.qualifiedName
}
