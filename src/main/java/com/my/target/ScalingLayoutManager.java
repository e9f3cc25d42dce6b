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
    public void I0(View child, int widthUsed, int heightUsed) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The width is fixed as a fraction of v0() before the parent measures the child, e.g.
        // widthRatio 0.5 and v0() 1000 give 500.
        layoutParams.width = (int) (v0() * widthRatio);
        super.I0(child, widthUsed, heightUsed);
    }

    public void setLayoutCompleteListener(LayoutCompleteListener layoutCompleteListener) {
        this.layoutCompleteListener = layoutCompleteListener;
    }

    @Override
    public void g1(RecyclerView.B_2 state) {
        // The listener runs only after the parent's g1 has finished, and only if one is set.
        super.g1(state);
        if (layoutCompleteListener != null) {
            layoutCompleteListener.onLayoutComplete();
        }
    }

    public interface LayoutCompleteListener {
        void onLayoutComplete();
    }
}
