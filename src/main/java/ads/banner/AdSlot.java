/*
 * Holds an ad slot's candidate images, split into landscape and portrait lists, plus the primary
 * and secondary images later picked from them. fromResponse builds a slot from an AdResponseReader
 * and adds at most one landscape image. The picked images are set from outside, as
 * sendSectionStatistics does with its best-fitting choices.
 */
package ads.banner;

import media.AdImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model for an ad slot
 */
public class AdSlot extends AdUnit {
    private final List<AdImage> landscapeImages;
    private final List<AdImage> portraitImages;
    private AdImage primaryImage;
    private AdImage secondaryImage;

    private AdSlot() {
        landscapeImages = new ArrayList<>();
        portraitImages = new ArrayList<>();
    }

    public static AdSlot fromResponse(AdResponseReader reader) {
        AdSlot adSlot = create();
        adSlot.setSlotName(reader.getSlotName());

        String url = reader.getImageUrl();
        // Without an image URL the slot keeps only its name: no image, shadow colour or tracking
        // URL is copied.
        if (url != null) {
            adSlot.addLandscapeImage(AdImage.create(url, reader.getWidth(), reader.getHeight()));
            adSlot.getStyle().setShadowColor(reader.getShadowColor(), 0.0F);
            adSlot.trackingUrl = reader.trackingUrl;
        }
        return adSlot;
    }

    public static AdSlot create() {
        return new AdSlot();
    }

    public void addPortraitImage(AdImage image) {
        portraitImages.add(image);
    }

    public void addLandscapeImage(AdImage image) {
        landscapeImages.add(image);
    }

    /**
     * Returns a copy, so callers can't change the slot's own list, though the AdImage objects
     * themselves are shared.
     */
    public List<AdImage> getPortraitImages() {
        return new ArrayList<>(portraitImages);
    }

    public AdImage getSecondaryImage() {
        return secondaryImage;
    }

    public AdImage getPrimaryImage() {
        return primaryImage;
    }

    public List<AdImage> getLandscapeImages() {
        return new ArrayList<>(landscapeImages);
    }

    public void setSecondaryImage(AdImage secondaryImage) {
        this.secondaryImage = secondaryImage;
    }

    public void setPrimaryImage(AdImage primaryImage) {
        this.primaryImage = primaryImage;
    }
}
