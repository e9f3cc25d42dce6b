/*
 * A View that draws one bitmap stretched into its bounds, inset by padding on every side.
 * setBitmap records the bitmap's intrinsic size, optionally scaled by display density, and
 * requests layout. onMeasure turns that size into a measured size that keeps the bitmap's aspect
 * ratio and adds padding on both sides. onTouchEvent swaps a darkening colour filter on the shared
 * paint while pressed, and onDraw reads that paint.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils;

public class AspectImageView extends View {

    /**
     * Shared by onDraw and the touch handler: the handler sets or clears its colour filter, and
     * filterBitmap smooths the stretched bitmap.
     */
    public final Paint paint = new Paint();

    public final float scale;

    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    public final Rect drawRect;

    /**
     * Multiplies each colour channel by light gray, so the image draws darker while pressed.
     */
    public final ColorFilter pressedFilter;

    public Bitmap bitmap;

    /**
     * bitmapWidth and bitmapHeight are what onMeasure sizes against; both are 0 when there is no
     * bitmap.
     */
    public int bitmapWidth;

    public int bitmapHeight;

    /**
     * Applied on all four sides in both onMeasure and onDraw; setPadding only stores the value, so
     * it shows on the next layout and draw.
     */
    public int padding;

    public AspectImageView(Context context) {
        super(context);
        this.paint.setFilterBitmap(true);
        this.scale = DisplayUtils.getDensity();
        this.padding = DisplayUtils.dpToPx(10, context);
        this.drawRect = new Rect();
        this.pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
    }

    /**
     * With shouldScale, each side is halved when scale exceeds 1 and then multiplied by scale; for
     * example, 200x100 at scale 3.0 gives 300x150, and at scale 1.0 stays 200x100.
     */
    public void setBitmap(Bitmap newBitmap, boolean shouldScale) {
        this.bitmap = newBitmap;
        if (newBitmap == null) {
            this.bitmapHeight = 0;
            this.bitmapWidth = 0;
        } else if (!shouldScale) {
            this.bitmapHeight = newBitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
        } else {
            float divisor = 1.0f;
            if (this.scale > 1.0f) {
                divisor = 2.0f;
            }
            this.bitmapHeight = (int) ((newBitmap.getHeight() / divisor) * this.scale);
            this.bitmapWidth = (int) ((this.bitmap.getWidth() / divisor) * this.scale);
        }
        // The measured size depends on the bitmap size, so a new layout pass is needed.
        requestLayout();
    }

    public int getPadding() {
        return this.padding;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null) {
            return;
        }
        // The destination rect is the measured size minus padding on each side, and the bitmap is
        // stretched to fill it.
        this.drawRect.left = this.padding;
        this.drawRect.top = this.padding;
        this.drawRect.right = getMeasuredWidth() - this.padding;
        this.drawRect.bottom = getMeasuredHeight() - this.padding;
        canvas.drawBitmap(this.bitmap, null, this.drawRect, this.paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int intrinsicWidth;
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int totalPadding = this.padding * 2;
        // Content sizes are the spec sizes minus padding; they go negative if the spec is smaller
        // than twice the padding.
        int contentWidth = specWidth - totalPadding;
        int contentHeight = specHeight - totalPadding;
        // intrinsicWidth is assigned inside the condition; a zero width or height falls through to
        // a 0x0 measure.
        if (this.bitmap != null && (intrinsicWidth = this.bitmapWidth) > 0) {
            int intrinsicHeight = this.bitmapHeight;
            if (intrinsicHeight > 0) {
                float aspectRatio = (float) intrinsicWidth / intrinsicHeight;
                // When both sides are exact, the spec sizes are used as-is.
                if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                    setMeasuredDimension(specWidth, specHeight);
                    return;
                }
                // When both sides are free, the intrinsic size is used.
                if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
                    contentWidth = intrinsicWidth;
                    contentHeight = intrinsicHeight;
                } else if (widthMode == MeasureSpec.UNSPECIFIED) {
                    // Width follows height; for example, height spec 220 with padding 10 and ratio
                    // 2.0 gives content 400x200 and measured 420x220.
                    contentWidth = (int) (contentHeight * aspectRatio);
                } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                    contentHeight = (int) (contentWidth / aspectRatio);
                } else {
                    // Fit inside both bounds, following the tighter side
                    float widthScale = (float) contentWidth / intrinsicWidth;
                    // Example: content bounds 300x200 and bitmap 200x100 give widthScale 1.5 and
                    // heightScale 2.0, so width wins and height becomes 150, measured 320x170.
                    float min = Math.min(widthScale, (float) contentHeight / intrinsicHeight);
                    if (min == widthScale && aspectRatio > 0.0f) {
                        contentHeight = (int) (contentWidth / aspectRatio);
                    } else {
                        contentWidth = (int) (contentHeight * aspectRatio);
                    }
                }
                setMeasuredDimension(contentWidth + (this.padding * 2), contentHeight + (this.padding * 2));
                return;
            }
        }
        // With no usable bitmap the view takes no space.
        setMeasuredDimension(0, 0);
    }

    /**
     * DOWN sets the pressed filter. UP clicks only if it lands inside the view. UP and
     * CANCEL clear the filter. Returning true keeps the gesture stream coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    return super.onTouchEvent(event);
                }
            } else if (event.getX() >= 0.0f &&
                    event.getX() <= getMeasuredWidth() &&
                    event.getY() >= 0.0f &&
                    event.getY() <= getMeasuredHeight()) {
                performClick();
            }
            this.paint.setColorFilter(null);
        } else {
            this.paint.setColorFilter(this.pressedFilter);
        }
        // Redraws so onDraw uses the changed filter.
        invalidate();
        return true;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
