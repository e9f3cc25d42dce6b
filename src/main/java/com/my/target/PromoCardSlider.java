/*
 * Declares a card slider that reports bound card views, changes in which cards are visible, and
 * card clicks to a listener, and that can save and restore its scroll state.
 */
package com.my.target;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

public interface PromoCardSlider {
    void setPromoCardSliderListener(PromoCardSliderListener listener);

    void refresh();

    Parcelable getState();

    void restoreState(Parcelable savedInstanceState);

    /**
     * @return Numbers of the cards currently shown
     */
    int[] getVisibleCardNumbers();

    interface PromoCardSliderListener {
        /**
         * fixedPosition and listSize let the receiver place a bound card within the full list.
         */
        void onCardViewBound(View promoCardView, int fixedPosition, int listSize);

        void onVisibleCardsChanged(int[] visibleCards, Context context);

        void onCardClicked(int fixedPosition, Context context);
    }
}
