package com.my.target;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScalingLayoutManager extends LinearLayoutManager {

    public LayoutCompleteListener layoutCompleteListener;
    public float widthRatio;

    /**
     * The parent receives a null context.
     */
    protected ScalingLayoutManager() {
        super(null);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The width is fixed as a fraction of getWidth() before the parent measures the child, e.g.
        // widthRatio 0.5 and getWidth() 1000 give 500.
        layoutParams.width = (int) (getWidth() * widthRatio);
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    public void setLayoutCompleteListener(LayoutCompleteListener layoutCompleteListener) {
        this.layoutCompleteListener = layoutCompleteListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The listener runs only after the parent's onLayoutCompleted has finished, and only if one is set.
        super.onLayoutCompleted(state);
        if (layoutCompleteListener != null) {
            layoutCompleteListener.onLayoutComplete();
        }
    }

    public interface LayoutCompleteListener {
        void onLayoutComplete();
    }
}
