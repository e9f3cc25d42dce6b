/*
 * Keeps banner size, padding, margin and content bounds as pairs of rectangles: the raw values
 * given to each setter and a copy scaled by DisplayUtils.scale. Each setter writes the raw rect
 * and then refreshes its scaled twin. The two stay in step only when changed through the setters,
 * because the public final fields can still be edited directly.
 */
package ads.banner;

import android.graphics.Rect;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils;

/**
 * Banner size and margin data
 * Model class for the ad markup settings
 */
public class AdLayoutRects {
    public final Rect rawSize = new Rect();
    public final Rect size = new Rect();
    public final Rect rawPadding = new Rect();
    public final Rect padding = new Rect();
    public final Rect rawMargin = new Rect();
    public final Rect margin = new Rect();
    public final Rect rawContentBounds = new Rect();
    public final Rect contentBounds = new Rect();

    /**
     * Scales each edge on its own. Target may be the same object as source, since all four values
     * are read before set is called.
     */
    public static void scaleRect(Rect source, Rect target) {
        int l = DisplayUtils.scale(source.left);
        int t = DisplayUtils.scale(source.top);
        int r = DisplayUtils.scale(source.right);
        int b = DisplayUtils.scale(source.bottom);
        target.set(l, t, r, b);
    }

    public static AdLayoutRects create() {
        return new AdLayoutRects();
    }

    public Rect getPadding() {
        return padding;
    }

    public void setSize(int w, int h) {
        // Size is stored as a rect anchored at the origin, so right and bottom carry the width and
        // height.
        rawSize.set(0, 0, w, h);
        scaleRect(rawSize, size);
    }

    public void setPadding(int l, int t, int r, int b) {
        rawPadding.set(l, t, r, b);
        scaleRect(rawPadding, padding);
    }

    public Rect getMargin() {
        return margin;
    }

    public void setMargin(int l, int t, int r, int b) {
        rawMargin.set(l, t, r, b);
        scaleRect(rawMargin, margin);
    }

    public Rect getContentBounds() {
        return contentBounds;
    }

    public void setContentBounds(int l, int t, int r, int b) {
        rawContentBounds.set(l, t, r, b);
        scaleRect(rawContentBounds, contentBounds);
    }

    public Rect getSize() {
        return size;
    }

}
