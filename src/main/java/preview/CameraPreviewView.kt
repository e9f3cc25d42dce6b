/*
 * A plain SurfaceView whose only addition hands a page's SurfaceHolder.Callback to its holder, so
 * the surface's created, changed and destroyed events reach that page.
 */
package preview

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * The surface the camera preview is drawn on. The page binds itself to the holder to learn when
 * the surface exists, and only then starts the camera.
 */
class CameraPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs) {

    fun bindCallback(callback: SurfaceHolder.Callback) {
        // The holder keeps a callback once, so binding again on every show adds nothing.
        holder.addCallback(callback)
    }
}
