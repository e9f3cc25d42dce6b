package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import callback.ViewClickHelper
import common.BitmapUtils
import kotlin.math.max
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * When showAddButton is true, one extra slot after the images acts as the add button, so positions
 * run 0..data.size.
 */
class FeedbackImageAdapter(private val data: List<String>, private val listener: ImageActionListener) :
    RecyclerView.Adapter<FeedbackImageAdapter.ImageViewHolder>() {

    interface ImageActionListener {

        fun onDelete(position: Int)

        fun onAdd()
    }

    private fun loadImage(imageView: ImageView, filePath: String) {
        // Each bind decodes on a new background thread; the bitmap is only set on the UI thread,
        // and only while the view is still bound to this file.
        imageView.tag = filePath
        Thread {
            try {
                // 图片太大 先做一次压缩
                val options = BitmapFactory.Options()
                // This pass reads only the image size; no pixels are decoded.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)
                options.inJustDecodeBounds = false
                val height = options.outHeight
                val width = options.outWidth
                val viewSize = 200
                // e.g. a 3000x1000 image gives heightRatio 15 and widthRatio 5; the larger wins. The platform
                // decoder rounds inSampleSize down to a power of two, so 8 is used.
                val heightRatio = if (height > viewSize) height / viewSize else 1
                val widthRatio = if (width > viewSize) width / viewSize else 1
                options.inSampleSize = max(heightRatio, widthRatio)
                val bitmap = BitmapFactory.decodeFile(filePath, options)
                // decodeFile returns null for an unreadable file; the view is then left as it was.
                if (bitmap != null) {
                    val rotate = BitmapUtils.getRotationDegree(filePath)
                    val result = if (rotate == 0) bitmap else BitmapUtils.rotateBitmap(rotate, bitmap)
                    // The result is only posted when the context is an Activity; otherwise it is
                    // dropped.
                    if (imageView.context is Activity) {
                        (imageView.context as Activity).runOnUiThread { if (imageView.tag == filePath) imageView.setImageBitmap(result) }
                    }
                }
            } catch (t: Throwable) {
                // 失败了直接加载原图
                try {
                    if (imageView.context is Activity) {
                        (imageView.context as Activity).runOnUiThread { if (imageView.tag == filePath) imageView.setImageBitmap(BitmapFactory.decodeFile(filePath)) }
                    }
                } catch (fallbackError: Throwable) {
                    fallbackError.printStackTrace()
                }
                t.printStackTrace()
            }
        }.start()
    }

    /**
     * When false, no slot equals data.size, so every position is an image.
     */
    var showAddButton = true

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Only the slot past the last image shows the add icon with no delete button.
        if (position == data.size) {
            holder.imageView.tag = null
            holder.imageView.setImageResource(R.drawable.ic_add_image)
            holder.deleteView.visibility = View.GONE
        } else {
            loadImage(holder.imageView, data[position])
            holder.deleteView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_image, parent, false))
    }

    override fun getItemCount(): Int {
        return if (showAddButton) {
            data.size + 1
        } else {
            data.size
        }
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val imageView: ImageView = view.findViewById(R.id.iv_image)

        val deleteView: ImageView = view.findViewById(R.id.iv_delete)

        init {
            // This is set on every item's image, not only the add slot.
            ViewClickHelper.setClickListener(imageView) {
                listener.onAdd()
            }
            deleteView.setOnClickListener {
                // Position is read at click time, so it follows later list changes; a tap while
                // the item is being removed (NO_POSITION, -1) deletes nothing.
                if (adapterPosition >= 0) listener.onDelete(adapterPosition)
            }
        }
    }
}
