/*
 * Decides whether an interstitial result can be shown. For each kind of ad unit it gathers the
 * unit's images into a list and hands that list to W_2 together with the tracker and slot id.
 * process casts the result to OptionalNode and passes it to processInterstitial, which calls
 * handleAdObject to dispatch on the unit's class. A failure is reported once through the callback
 * and signalled by returning null.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Point;

import com.my.target.W_2;

import media.AdImage;
import media.AdVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Processor for the banner with the "interstitial" ad type
 */
public class InterstitialAdResultProcessor extends AdProcessor {
    public static InterstitialAdResultProcessor create() {
        return new InterstitialAdResultProcessor();
    }

    @Override
    public AdResult process(AdResult result, AdContext adContext, AdCallback callback, Context context) {
        // The cast throws ClassCastException if any other AdResult subtype arrives.
        return processInterstitial((OptionalNode) result, adContext, callback, context);
    }

    public OptionalNode processInterstitial(OptionalNode result, AdContext adContext, AdCallback callback, Context context) {
        AdUnit adUnit = result.getParent();
        AdError error;
        // With no parent unit, a queue that still has items keeps the result alive; only an absent
        // or empty queue becomes NO_AD.
        if (adUnit == null) {
            SortedItemQueue queue = result.getQueue();
            if (queue != null && queue.hasItems()) {
                return result;
            }
            error = AdError.NO_AD;

        } else if (handleAdObject(context, adContext, adUnit)) {
            return result;
        } else {
            // A parent unit that fails handling, or whose type handleAdObject doesn't know, is
            // reported as NO_FILL.
            error = AdError.NO_FILL;
        }
        callback.onError(error);
        return null;
    }

    /**
     * Picks the image that would cover the most area when fitted inside width × height without
     * being enlarged. An image that is relatively wider than the box is limited by its width, and
     * any other image by its height. Example: for a 1920×1080 box (ratio 1.78), a 1000×500 image
     * (ratio 2.0) keeps 1000×500, an area of 500000. A 3000×1500 image is capped to 1920×960, an
     * area of 1843200, and wins. On a tie the earlier image is kept, because only a strictly
     * larger area replaces it.
     */
    public final AdImage findBestImage(List<AdImage> images, int width, int height) {
        final int imagesCount = images.size();
        if (imagesCount == 0) {
            return null;
        }

        // A zero side would make the target ratio 0 or infinite, so no image is chosen.
        if ((height == 0) || (width == 0)) {
            Logger.log("InterstitialAdResultProcessor: Display size is zero");
            return null;
        }

        AdImage bestImage = null;
        float bestSize = 0;

        float desiredRatio = (float) width / height;

        for (AdImage image : images) {
            // Images with non-positive dimensions are skipped; if none are left, null is returned.
            if ((image.getWidth() <= 0) || (image.getHeight() <= 0)) {
                continue;
            }
            float imageRatio = (float) image.getWidth() / (float) image.getHeight();
            float imageHeight;
            float imageWidth;

            if (desiredRatio < imageRatio) {
                imageWidth = image.getWidth();
                if (imageWidth > width) {
                    imageWidth = width;
                }
                imageHeight = imageWidth / imageRatio;
            } else {
                imageHeight = image.getHeight();
                if (imageHeight > height) {
                    imageHeight = height;
                }
                imageWidth = imageHeight * imageRatio;
            }

            float size = imageHeight * imageWidth;
            if (size > bestSize) {
                bestSize = size;
                bestImage = image;
            }
        }
        return bestImage;
    }

    /**
     * Sends the AdChoices image and the default image when present, and calls W_2 even when the
     * list is empty.
     */
    public final void sendPromoStatistics(PromoAdUnit promoAdUnit, AdContext adContext, Context context) {
        List<AdImage> list = new ArrayList<>();
        com.my.target.e_2 adChoices = promoAdUnit.getAdChoices();
        if (adChoices != null) {
            list.add(adChoices.e());
        }
        AdImage icon = promoAdUnit.getDefaultImage();
        if (icon != null) {
            list.add(icon);
        }
        W_2.d(list).a(adContext.getTracker(), promoAdUnit.getSlotId()).h(context);
    }

    public final boolean sendStandardStatistics(Request standardAd, AdContext adContext, Context context) {
        List<AdImage> list = new ArrayList<>();
        AdSection companion = standardAd.getCallback();
        if (companion != null) {
            if (companion.getImage() != null) {
                list.add(companion.getImage());
            }

            // The cast assumes that any counter on the companion is an AdVideo.
            AdVideo companionVideo = (AdVideo) companion.getCounter();
            if (companionVideo != null && companionVideo.isPlayable()) {
                com.my.target.w0_2.a(companionVideo).c(context);
                // A playable video with no URL on a finished request makes the method fail before
                // any images are sent or the parent is handled.
                if (companionVideo.getUrl() == null && standardAd.isFinished()) {
                    return false;
                }
            }
        }

        AdImage icon = standardAd.getIcon();
        if (icon != null) {
            list.add(icon);
        }
        AdImage image = standardAd.getImage();
        if (image != null) {
            list.add(image);
        }
        AdImage defaultImage = standardAd.getDefaultImage();
        if (defaultImage != null) {
            list.add(defaultImage);
        }
        AdImage requestData = standardAd.getRequestData();
        if (requestData != null) {
            list.add(requestData);
        }

        com.my.target.e_2 adChoices = standardAd.getAdChoices();
        if (adChoices != null) {
            list.add(adChoices.e());
        }

        AdImage banner = standardAd.getOptions().getImage();
        if (banner != null) {
            list.add(banner);
        }

        List<AdBannerItem> children = standardAd.getChildren();
        if (!children.isEmpty()) {
            for (AdBannerItem promo : children) {
                AdImage promoImage = promo.getImage();
                if (promoImage != null) {
                    list.add(promoImage);
                }
            }
        }

        AdUnit parentAd = standardAd.getParent();
        if (parentAd != null) {
            // The parent is handled recursively through handleAdObject. If that fails, the parent
            // is detached, but this request still returns true.
            if (!handleAdObject(context, adContext, parentAd))
                standardAd.setParent(null);
        }

        if (list.size() > 0) {
            W_2.d(list).a(adContext.getTracker(), standardAd.getSlotId()).h(context);
        }
        return true;
    }

    public final boolean sendSectionStatistics(AdSlot slot, AdContext adContext, Context context) {
        List<AdImage> list = new ArrayList<>();
        Point screenSize = DisplayUtils.getScreenSize(context);

        // Landscape images are fitted to longer side × shorter side, and portrait images to the
        // reverse.
        AdImage landscape = findBestImage(slot.getLandscapeImages(), Math.max(screenSize.x, screenSize.y), Math.min(screenSize.x, screenSize.y));
        if (landscape != null) {
            list.add(landscape);
            slot.setPrimaryImage(landscape);
        }
        AdImage portrait = findBestImage(slot.getPortraitImages(), Math.min(screenSize.x, screenSize.y), Math.max(screenSize.x, screenSize.y));
        if (portrait != null) {
            list.add(portrait);
            slot.setSecondaryImage(portrait);
        }

        // The default image is sent only when at least one orientation image was picked.
        if ((landscape != null) || (portrait != null)) {
            AdImage defaultImage = slot.getDefaultImage();
            if (defaultImage != null) {
                list.add(defaultImage);
            }
        }

        com.my.target.e_2 adChoices = slot.getAdChoices();
        if (adChoices != null) {
            list.add(adChoices.e());
        }
        if (list.size() > 0) {
            W_2.d(list).a(adContext.getTracker(), slot.getSlotId()).h(context);
            // Success needs a picked image whose data is already present; an AdChoices image alone
            // sends statistics but returns false.
            return landscape != null && landscape.getData() != null || portrait != null && portrait.getData() != null;
        } else {
            return false;
        }
    }

    /**
     * Types are tested in order, so an object that matches several checks takes the first branch;
     * any other unit type returns false.
     */
    public final boolean handleAdObject(Context context, AdContext adContext, AdUnit adObject) {
        if (adObject instanceof Request) {
            return sendStandardStatistics((Request) adObject, adContext, context);
        } else if (adObject instanceof AdSlot) {
            return sendSectionStatistics((AdSlot) adObject, adContext, context);
        } else if (adObject instanceof PromoAdUnit) {
            sendPromoStatistics((PromoAdUnit) adObject, adContext, context);
            return true;
        }
        return false;
    }
}
