/*
 * Lays out carousel items in a horizontal row, sizing every item so that a whole number of items
 * plus half of another fit across the width. measureChildWithMargins caches the computed item
 * width until the layout size changes, sets margins from the spacing, and measures each child at
 * that width and at the padded layout height. onLayoutCompleted passes the end of each layout pass
 * to an optional listener, and isVisibleOnScreen tests whether an item is completely visible.
 */
package com.my.target;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager {

    /**
     * Vertical inset of 4dp in pixels, taken off both the top and the bottom of every item.
     */
    public final int padding;
    public int itemWidth;
    /**
     * Gap between items in dp, split in half between neighbouring items.
     */
    public int spacing;

    /**
     * Layout size used for the cached itemWidth; a change in either size triggers a fresh
     * computation.
     */
    public int lastLayoutHeight, cachedWidth, cachedHeight;
    public LayoutCompleteListener layoutCompleteListener;

    public GalleryLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
        padding = DisplayUtils.dpToPx(4, context);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        int layoutHeight = getHeight();
        int layoutWidth = getWidth();

        // The item width is computed again only when the layout size changed
        if (layoutHeight != lastLayoutHeight || layoutWidth != cachedWidth ||
                itemWidth <= 0 || cachedHeight <= 0) {

            // AT_MOST specs let the child report its natural size, capped at the layout size.
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST)
            );
            // How many natural-width children fit across the layout.
            float widthRatio = (float) getWidth() / child.getMeasuredWidth();
            if (widthRatio > 1F) {
                // Example: width 1000 and a child measured at 300 give a ratio of 3.33, so 1000 /
                // (3 + 0.5) = 285 and three and a half items show at once.
                itemWidth = (int) (layoutWidth / (Math.floor(widthRatio) + 1 / 2F));
            } else {
                // When a child fills the whole width, each item takes two thirds of it, e.g. 1000
                // gives 666.
                itemWidth = (int) (layoutWidth / 1.5F);
            }
            lastLayoutHeight = layoutHeight;
            cachedWidth = layoutWidth;
            cachedHeight = layoutHeight;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Every child except the first gets half the spacing as a left margin; the halving uses
        // integer division, so a spacing of 5 gives 2dp.
        if (child != getChildAt(0)) {
            layoutParams.leftMargin = DisplayUtils.dpToPx(spacing / 2, child.getContext());
        }
        if (child != getChildAt(getChildCount())) {
            layoutParams.rightMargin = DisplayUtils.dpToPx(spacing / 2, child.getContext());
        }

        // A non-negative child dimension yields an exact spec, so the item is itemWidth wide
        // whatever its own size.
        int widthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(layoutWidth, getWidthMode(), 0, itemWidth, canScrollHorizontally());
        // Height is the layout height minus the padding at the top and bottom, e.g. 500 px with a
        // padding of 10 px gives 480.
        int heightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(layoutHeight, getHeightMode(), padding, layoutHeight - padding * 2, canScrollVertically());

        child.measure(widthSpec, heightSpec);
    }

    /**
     * Takes effect the next time children are measured.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setLayoutCompleteListener(LayoutCompleteListener layoutCompleteListener) {
        this.layoutCompleteListener = layoutCompleteListener;
    }

    /**
     * Only completely visible items count; a partly clipped item returns false.
     */
    public boolean isVisibleOnScreen(View view) {
        int firstCompletelyVisibleItemPosition = findFirstCompletelyVisibleItemPosition();
        int position = getPosition(view);
        int lastCompletelyVisibleItemPosition = findLastCompletelyVisibleItemPosition();
        return firstCompletelyVisibleItemPosition <= position && position <= lastCompletelyVisibleItemPosition;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The listener runs after the parent has finished its layout work, and only if one is set.
        super.onLayoutCompleted(state);
        if (layoutCompleteListener != null) {
            layoutCompleteListener.onLayoutComplete();
        }
    }

    public interface LayoutCompleteListener {
        void onLayoutComplete();
    }
}
