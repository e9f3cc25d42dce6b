/*
 * Static helpers that convert dp to pixels and read the screen size. The overloads that take a
 * context use that context's display metrics, while getDensity and scale use the system resources.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util

import android.content.Context
import android.content.res.Resources

class DisplayUtils {
    companion object {
        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values,
            // e.g. 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            return dpToPx(context, dp.toFloat())
        }

        /** dpToPx with the context last, as the ad layout code calls it. */
        @JvmStatic
        fun dpToPx(dp: Int, context: Context): Int = dpToPx(context, dp)

        /** Density of the system display, for code that has no context at hand. */
        @JvmStatic
        fun getDensity(): Float = Resources.getSystem().displayMetrics.density

        /** dp to px by getDensity(), rounded like dpToPx. */
        @JvmStatic
        fun scale(dp: Int): Int = (dp * getDensity() + 0.5f).toInt()

        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            // Reads the context's current display metrics, so width and height can swap when the
            // orientation changes.
            return context.resources.displayMetrics.widthPixels
        }

        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            return context.resources.displayMetrics.heightPixels
        }
    }
}
