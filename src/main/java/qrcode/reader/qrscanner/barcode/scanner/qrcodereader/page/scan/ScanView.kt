/*
 * Draws a viewfinder over whatever lies beneath the view. Four half-transparent black rectangles
 * dim everything outside a centered square, and a white outline marks the square's edge. The
 * geometry is recomputed from the view's current size on each draw, so it follows layout changes
 * with no stored state.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The viewfinder over the camera preview: a square frame in the middle, two thirds of the width
 * wide, with the preview around it dimmed.
 */
class ScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    /**
     * toInt() is needed because the literal exceeds Int.MAX_VALUE and is typed as Long in Kotlin.
     */
    private val maskPaint = Paint().apply { color = 0x80000000.toInt() }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        // 3 dp converted to pixels, e.g. 9 px at a density of 3.
        strokeWidth = 3 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Example: a 1080x1920 view gives size 720, left 180 and top 600. The side strips cover
        // only the band from top to top + size, so no area is dimmed twice.
        val size = w * 2 / 3
        val left = (w - size) / 2
        val top = (h - size) / 2
        canvas.drawRect(0f, 0f, w, top, maskPaint)
        canvas.drawRect(0f, top, left, top + size, maskPaint)
        canvas.drawRect(left + size, top, w, top + size, maskPaint)
        canvas.drawRect(0f, top + size, w, h, maskPaint)
        canvas.drawRect(left, top, left + size, top + size, framePaint)
    }
}
