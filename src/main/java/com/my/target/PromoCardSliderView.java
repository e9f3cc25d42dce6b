package com.my.target;

import ads.banner.BannerAdapter;
import ads.banner.CardSnapHelper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PromoCardSliderView extends FrameLayout implements CardListView,
        PeekLayoutManager.LayoutCompleteListener,
        MoveAwareRecyclerView.MoveStopListener {

    /**
     * Typed as the base class, but built as a PeekLayoutManager that calls back into this view.
     */
    public final LinearLayoutManager layoutManager;
    public final CardSnapHelper snapHelper;
    public final MoveAwareRecyclerView recyclerView;
    public CardListListener listener;

    public PromoCardSliderView(Context context) {
        super(context);

        // The layout manager reports finished layouts here, and the snap helper starts centred
        // until onLayoutComplete chooses a gravity.
        recyclerView = new MoveAwareRecyclerView(context);
        PeekLayoutManager layoutManager = new PeekLayoutManager(context);
        layoutManager.setLayoutCompleteListener(this);
        recyclerView.setLayoutManager(layoutManager);
        this.layoutManager = layoutManager;
        snapHelper = new CardSnapHelper(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        snapHelper.attachTo(recyclerView);

        recyclerView.setHasFixedSize(true);
        // The recycler view calls onMoveStopped when scrolling stops, so visible cards are
        // reported once motion has ended.
        recyclerView.setMoveStopListener(this);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(recyclerView, layoutParams);
    }

    @Override
    public boolean isVisible(int position) {
        // An inclusive range check between the first and last completely visible positions.
        return position >= layoutManager.findFirstCompletelyVisibleItemPosition() && position <= layoutManager.findLastCompletelyVisibleItemPosition();
    }

    @Override
    public void onMoveStopped() {
        notifyVisibleCards();
    }

    @Override
    public void scrollTo(int position) {
        snapHelper.snapTo(position);
    }

    /**
     * Reports the range of cards that are at least half visible to the listener. With no listener,
     * or when no item is visible and a position is negative, nothing is sent.
     */
    public final void notifyVisibleCards() {
        CardListListener currentListener = listener;
        if (currentListener == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) {
            return;
        }
        // Cards shown by less than half are not counted as visible
        if (isTooNarrow(layoutManager.findViewByPosition(firstVisibleItemPosition))) {
            firstVisibleItemPosition++;
        }
        if (isTooNarrow(layoutManager.findViewByPosition(lastVisibleItemPosition))) {
            lastVisibleItemPosition--;
        }
        // The range is empty when a single partly shown card was trimmed from both ends.
        if (firstVisibleItemPosition > lastVisibleItemPosition) {
            return;
        }
        int[] visibleNumbers;
        if (firstVisibleItemPosition == lastVisibleItemPosition) {
            visibleNumbers = new int[] { firstVisibleItemPosition };
        } else {
            // Fills consecutive positions, e.g. 3 to 5 gives {3, 4, 5}.
            visibleNumbers = new int[lastVisibleItemPosition - firstVisibleItemPosition + 1];
            for (int i = 0; i < visibleNumbers.length; i++) {
                visibleNumbers[i] = firstVisibleItemPosition;
                firstVisibleItemPosition += 1;
            }
        }
        currentListener.onVisibleCardsChanged(visibleNumbers);
    }

    public final boolean isTooNarrow(View view) {
        // Fifty percent is the threshold; exactly half still counts as visible.
        return ViewUtils.visiblePercent(view) < 50;
    }

    public void setAdapter(BannerAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListener(CardListListener listener) {
        this.listener = listener;
    }

    // Centers the cards unless the view is much wider than a single card
    @Override
    public void onLayoutComplete() {
        int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        View view = firstCompletelyVisiblePosition >= 0 ? layoutManager.findViewByPosition(firstCompletelyVisiblePosition) : null;
        // Example: a card 600 wide in a view 1100 wide is not START, since 1100 is below 1020 only
        // if the view is narrower; here 1100 > 1020, so START is used and cards align to the edge.
        if (recyclerView.getChildCount() == 0 || view == null ||
                getWidth() > (view.getWidth() * 1.7d)) {
            snapHelper.setGravity(Gravity.START);
        } else {
            snapHelper.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
        // Layout changes can alter which cards show, so the listener is updated after every layout
        // pass as well as after every scroll.
        notifyVisibleCards();
    }
}
