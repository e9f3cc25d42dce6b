/*
 * Checks text against the platform's web-address pattern.
 */
package text

import android.util.Patterns

/**
 * The Create tab's website field: what it takes as a web address.
 */
object TextValidator {

    /**
     * True for null or blank text and for text that is not a web address ("example.com" and
     * "https://example.com/a" pass, "hello world" does not).
     */
    @JvmStatic
    fun isInvalid(text: String?): Boolean {
        // Null or blank text stops here before trim runs. matches() needs the whole trimmed text
        // to be the address.
        return text.isNullOrBlank() || !Patterns.WEB_URL.matcher(text.trim()).matches()
    }
}
