/*
 * Exposes URLUtil's check to Java as a static method; null gives false.
 */
package web

import android.webkit.URLUtil

object SessionBase {
    /** A well-formed URL with a scheme, e.g. "https://example.com"; "www.example.com" is not. */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean = URLUtil.isValidUrl(url)
}
