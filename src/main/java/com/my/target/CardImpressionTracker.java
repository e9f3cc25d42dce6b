/*
 * Sends impression statistics for carousel cards the first time each one is seen, and forwards
 * card clicks to an optional listener. The constructor registers a CarouselListener on the
 * carousel, then reports the cards already on screen. Later visibility events pass through
 * onCardsVisible, which uses the shared shownCards list so that each card is reported once per
 * tracker.
 */
package com.my.target;

import ads.banner.AdBanner;
import ads.banner.AdBannerItem;
import ads.banner.CardStats;
import ads.banner.DisplayUtils;
import ads.banner.StatSender;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CardImpressionTracker {

    public final CardContainer container;
    /**
     * Cards already reported; membership uses the list's contains, so a card seen again is
     * skipped.
     */
    public final ArrayList<AdBanner> shownCards = new ArrayList<>();

    public CardActionHandler.CardActionListener cardActionListener;

    public CardImpressionTracker(List<AdBannerItem> cards, CarouselView carousel) {
        this.container = carousel;
        carousel.setCarouselListener(new CarouselListener());

        // Positions outside the card list are skipped rather than failing, e.g. position 5 with
        // three cards.
        for (int position : carousel.getNumbersOfCurrentShowingCards()) {
            if (position >= cards.size() || position < 0) {
                continue;
            }
            AdBanner cardImpressed = cards.get(position);
            shownCards.add(cardImpressed);
            // Cards shown at construction get only the "show" URLs, without the device-id URLs
            // that onCardsVisible adds.
            StatSender.send(cardImpressed.getCardStats().getStatUrls("show"),
                    carousel.getView().getContext());
        }
    }

    public static CardImpressionTracker create(List<AdBannerItem> cards, CarouselView carousel) {
        return new CardImpressionTracker(cards, carousel);
    }

    public void setCardActionListener(CardActionHandler.CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    public class CarouselListener implements CarouselView.CarouselListener {

        @Override
        public void onCardsVisible(List<AdBannerItem> visibleCards) {
            Context context = container.getView().getContext();
            String deviceId = DisplayUtils.getDeviceId(context);
            for (AdBanner cardImpressed : visibleCards) {
                if (shownCards.contains(cardImpressed)) {
                    continue;
                }
                shownCards.add(cardImpressed);
                CardStats cardStats = cardImpressed.getCardStats();
                // Device-id URLs are sent only when an id is available, and always before the
                // "show" URLs.
                if (deviceId != null) {
                    StatSender.send(cardStats.getIdStatUrls(deviceId), context);
                }
                StatSender.send(cardStats.getStatUrls("show"), context);
            }
        }

        @Override
        public void onCardClick(AdBannerItem card, int position) {
            // Read once into a local so the null check and the call use the same listener; with
            // none set the click is dropped.
            final CardClickHandler.CardClickListener clickListener = cardActionListener;
            if (clickListener != null) {
                // The second argument is always passed as null.
                clickListener.onClick(card, null, position, container.getView().getContext());
            }
        }
    }
}
