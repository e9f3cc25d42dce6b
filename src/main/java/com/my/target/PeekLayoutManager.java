package com.my.target;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This is a horizontal, non-reversed list whose cards take 70% of the width, so part of the next
 * card can stay visible.
 */
public class PeekLayoutManager extends LinearLayoutManager {

    public LayoutCompleteListener layoutCompleteListener;

    public PeekLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        // A card takes 70% of the available width
        // Every card but the first gets a 10dp margin on the left
        final Context context = child.getContext();
        final int marginInPixels = DisplayUtils.dpToPx(10, context);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Set for every card, so a recycled view rebound to the first card loses its old margin.
        layoutParams.leftMargin = getPosition(child) > 0 ? marginInPixels : 0;
        // The right margin is cleared so that only the left margin separates cards.
        layoutParams.rightMargin = 0;
        final int widthToLayout = (int) (getWidth() * 0.7F);
        // Get the maximum available height
        final int heightToLayout = getHeight();
        // Make initial measure pass for a child view with width and height
        child.measure(
                View.MeasureSpec.makeMeasureSpec(widthToLayout - marginInPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(heightToLayout, View.MeasureSpec.AT_MOST)
        );
        int actualHeightAfterMeasure = child.getMeasuredHeight();
        // A card taller than the layout is measured again with a narrower width
        if (actualHeightAfterMeasure > heightToLayout) {
            // Example: height 1000, margin 30 and measured height 1400 give (1000 - 60) * 0.7 /
            // 1400 = 0.47, so the width limit becomes getWidth() * 0.47 - 30.
            float multiplier = ((float) heightToLayout - marginInPixels * 2) * 0.7F / actualHeightAfterMeasure;
            child.measure(
                    View.MeasureSpec.makeMeasureSpec((int) (getWidth() * multiplier) - marginInPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST)
            );
        }
    }

    public void setLayoutCompleteListener(LayoutCompleteListener layoutCompleteListener) {
        this.layoutCompleteListener = layoutCompleteListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (layoutCompleteListener != null) {
            layoutCompleteListener.onLayoutComplete();
        }
    }

    public interface LayoutCompleteListener {
        void onLayoutComplete();
    }
}
