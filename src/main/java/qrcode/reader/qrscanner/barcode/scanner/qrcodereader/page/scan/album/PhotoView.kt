/*
 * An image view fixed to FIT_CENTER scaling, so the whole picture fits inside the view and is
 * centered, never cropped.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.album

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The picture to scan on the album page, shown whole and centered.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        // This runs after the superclass constructor has read the XML attributes, so it overrides
        // any scaleType given there.
        scaleType = ScaleType.FIT_CENTER
    }
}
