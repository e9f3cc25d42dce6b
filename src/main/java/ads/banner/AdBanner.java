/*
 * Stores everything one ad banner carries: display texts, links, media, slot and layout numbers,
 * flags and two statistics holders, each behind a plain getter and setter. The constructor sets
 * most texts to empty strings and the navigation type to "web". Price, bundleId, url, deepLink,
 * videoUrl, endCardUrl, adId and both images stay null until set. Only getActionLabel computes
 * anything: it falls back to a label chosen from the navigation type. The statistics holders come
 * from getInstance calls at construction and cannot be replaced.
 */
package ads.banner;

import ads.image.AdImage;

/**
 * Declared abstract but with no abstract members here, so it can only be instantiated through a
 * subclass.
 */
public abstract class AdBanner {
    /**
     * Slot index and count default to 0 and change only through their setters; nothing here checks
     * that the index lies below the count.
     */
    protected int slotIndex;
    protected int slotCount;

    protected String domain;
    protected String category;
    protected String title;
    protected String actionLabel;
    /**
     * Separate from actionLabel: ctaText defaults to an empty string and has no fallback, whereas
     * actionLabel is left null so getActionLabel can derive one.
     */
    protected String ctaText;
    protected String description;
    protected String disclaimer;
    protected String price;
    protected String navigationType;
    protected String bundleId;
    protected String advertiserName;
    protected String subtitle;
    protected AdChoicesInfo adChoicesInfo;
    protected String url;
    /**
     * Defaults to 0f and is stored as given, with no range check.
     */
    protected float progress;
    protected String trackingUrl;
    protected String endCardUrl;
    /**
     * Private, unlike most fields, so subclasses reach it only through getAdId and setAdId; null
     * until set.
     */
    private String adId;
    protected String deepLink;

    protected String landingUrl;

    protected AdType adType;
    protected float rating;
    protected int priority;
    protected int position;
    protected boolean autoPlay;
    protected boolean endCardEnabled;
    protected AdImage image;
    protected AdImage icon;
    protected String videoUrl;
    /**
     * Null until setClickHandler is called.
     */
    protected com.my.target.e_2 clickHandler;

    protected boolean clickable;
    /**
     * Both statistics holders are final and have getters but no setters, so each banner keeps the
     * instances it got at construction.
     */
    private final CardStats cardStats;
    private final Statistics statistics;
    /**
     * Private, and the only flag that starts true; clickable, autoPlay and endCardEnabled start
     * false.
     */
    private boolean visible;

    public AdBanner() {
        adType = AdType.DEFAULT;
        clickable = false;
        autoPlay = false;
        endCardEnabled = false;
        title = "";
        landingUrl = "";
        subtitle = "";
        disclaimer = "";
        ctaText = "";
        description = "";
        domain = "";
        category = "";
        advertiserName = "";
        trackingUrl = "";
        // With this default and no action label set, getActionLabel returns "Visit".
        navigationType = "web";

        cardStats = CardStats.getInstance();
        statistics = Statistics.getInstance();

        visible = true;
    }

    public String getNavigationType() {
        return navigationType;
    }

    /**
     * Changing the navigation type also changes the label getActionLabel derives while no explicit
     * label is stored.
     */
    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public AdChoicesInfo getAdChoicesInfo() {
        return adChoicesInfo;
    }

    public void setAdChoicesInfo(AdChoicesInfo adChoicesInfo) {
        this.adChoicesInfo = adChoicesInfo;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public CardStats getCardStats() {
        return cardStats;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public void setEndCardUrl(String url) {
        this.endCardUrl = url;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isEndCardEnabled() {
        return endCardEnabled;
    }

    public void setEndCardEnabled(boolean endCardEnabled) {
        this.endCardEnabled = endCardEnabled;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public com.my.target.e_2 getClickHandler() {
        return clickHandler;
    }

    public void setClickHandler(com.my.target.e_2 clickHandler) {
        this.clickHandler = clickHandler;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the stored label whenever one is set, even an empty string. Otherwise it returns
     * "Install" when navigationType equals "store" and "Visit" for anything else, including a null
     * navigationType, because the comparison starts from the literal. Example: actionLabel null
     * and navigationType "store" gives "Install".
     */
    public String getActionLabel() {
        if (actionLabel == null) {
            if ("store".equals(navigationType)) return "Install";
            return "Visit";
        }
        return actionLabel;
    }

    /**
     * Passing null makes getActionLabel derive the label from the navigation type again.
     */
    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public AdImage getIcon() {
        return icon;
    }

    public void setIcon(AdImage icon) {
        this.icon = icon;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public AdImage getImage() {
        return image;
    }

    public void setImage(AdImage image) {
        this.image = image;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only toggles the flag; no listener or view is updated here.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
