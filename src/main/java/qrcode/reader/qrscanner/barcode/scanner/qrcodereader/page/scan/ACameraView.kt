/*
 * A camera view that adds nothing to BaseCameraView except the two constructors, with the
 * two-argument form passing a default style of 0.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.content.Context
import android.util.AttributeSet
import camera.BaseCameraView

class ACameraView : BaseCameraView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

}
