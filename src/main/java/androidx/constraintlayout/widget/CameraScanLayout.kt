/*
 * Feeds every touch on the layout to a ScaleGestureDetector and keeps a running zoom factor that
 * it reports to one listener. A single finger is left to the children; once a second finger is
 * down, the layout takes the gesture over. The factor carries over from one pinch to the next
 * until resetScale.
 */
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * The scan page's root: a ConstraintLayout that turns a two-finger pinch anywhere on it into a
 * zoom scale for the camera, while single taps still reach its buttons.
 */
class CameraScanLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    interface ScaleChangeListener {
        /** A pinch begins. */
        fun onScaleStart()

        /** The zoom the pinch has reached: 1 is no zoom, 2 is twice as close. */
        fun onScaleChange(scale: Float)
    }

    private var listener: ScaleChangeListener? = null
    private var scale = 1f
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            listener?.onScaleStart()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Kept between 1x and MAX_SCALE; the camera stops at its own largest zoom.
            scale = (scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            listener?.onScaleChange(scale)
            return true
        }
    })

    fun setScaleChangeListener(listener: ScaleChangeListener?) {
        this.listener = listener
    }

    /** Back to no zoom, as the camera opens unzoomed each time the page shows. */
    fun resetScale() {
        // The listener is not told; the next pinch starts from 1.
        scale = 1f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        // A second finger takes the gesture from the child under the first one.
        return ev.pointerCount > 1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // Returning true keeps the rest of the gesture coming here once the intercept has taken
        // it.
        return true
    }

    companion object {
        private const val MAX_SCALE = 8f
    }
}
