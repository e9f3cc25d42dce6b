/*
 * A TextView that paints its own GradientDrawable behind the text, with a stroke, fill colour and
 * corner radius set through setBorder, applyBorder and setBackgroundColor. onMeasure widens the
 * view by inset on each side, and onDraw draws the drawable before the text so the text stays on
 * top.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BorderedTextView extends TextView {

    /**
     * Drawn by hand in onDraw; setBackgroundColor fills this drawable rather than the view's own
     * background.
     */
    public final GradientDrawable background = new GradientDrawable();
    public final int inset;

    public BorderedTextView(Context context) {
        this(context, null);
    }

    /**
     * Same as applyBorder with a corner radius of 0, so corners stay square.
     */
    public void setBorder(int strokeWidth, int color) {
        applyBorder(strokeWidth, color, 0);
    }

    public void applyBorder(int strokeWidth, int color, int cornerRadius) {
        this.background.setStroke(strokeWidth, color);
        this.background.setCornerRadius(cornerRadius);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Left edge starts inset pixels left of the left padding, top at the top padding, and
        // right and bottom at the full view size.
        this.background.setBounds(getPaddingLeft() - this.inset, getPaddingTop(),
                getWidth(), getHeight());
        this.background.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Grows the measured size by inset on the left and right. Height stays as TextView measured it.
        setMeasuredDimension(getMeasuredWidth() + (this.inset * 2), getMeasuredHeight());
    }

    @Override
    public void setBackgroundColor(int color) {
        this.background.setColor(color);
        invalidate();
    }

    public BorderedTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BorderedTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // A stroke width of 0 draws no border until setBorder or applyBorder sets one.
        this.background.setStroke(0, -13421773);
        this.background.setColor(Color.TRANSPARENT);
        // inset is 2 dp in pixels for this display's density.
        this.inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f,
                context.getResources().getDisplayMetrics());
    }
}
