package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util

import android.content.Context

class DisplayUtils {
    companion object {
        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            return dpToPx(context, dp.toFloat())
        }

        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }

        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            return context.resources.displayMetrics.heightPixels
        }
    }
}
