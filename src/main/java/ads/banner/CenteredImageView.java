/*
 * Shows a bitmap at its own size in the middle of a frame that may be larger than it.
 * setImageBitmap only forwards to the inner view, which stays public for other settings such as
 * scale type.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Wraps an ImageView at its own size, centered inside the frame.
 */
public class CenteredImageView extends FrameLayout {
    public final ImageView imageView;

    public CenteredImageView(Context context) {
        super(context);
        this.imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.imageView, layoutParams);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
