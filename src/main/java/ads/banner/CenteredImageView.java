package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Wraps an ImageView at its own size (-2 is wrap content), and gravity 17 centers it inside the
 * frame.
 */
public class CenteredImageView extends FrameLayout {
    public final ImageView imageView;

    public CenteredImageView(Context context) {
        super(context);
        this.imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        addView(this.imageView, layoutParams);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
