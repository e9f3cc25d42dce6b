/*
 * A mutable holder for one playback's image callback, status text, section, tracker and event
 * list, created empty through create. Each field is set on its own, and the setters accept null.
 */
package ads.banner;

import java.util.ArrayList;
import java.util.List;

public class PlayerSession extends AdBanner {
    private models.AdImage callback;
    private final List<AdEvent> events = new ArrayList();
    private AdSection slot;
    /**
     * Default status until setStatusText is called.
     */
    private String statusText = "Try to play";
    private AdTracker tracker;

    private PlayerSession() {
    }

    public static PlayerSession create() {
        return new PlayerSession();
    }

    public void setCallback(models.AdImage adImage) {
        this.callback = adImage;
    }

    public void setStatusText(String message) {
        this.statusText = message;
    }

    public void setSlot(AdSection adSection) {
        this.slot = adSection;
    }

    public void addEvent(AdEvent adEvent) {
        // Events keep insertion order, and duplicates are kept.
        this.events.add(adEvent);
    }

    public AdTracker getTracker() {
        return this.tracker;
    }

    public models.AdImage getCallback() {
        return this.callback;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public List<AdEvent> getEvents() {
        // Returns a copy, so callers cannot change the stored list, but the events in it are
        // shared.
        return new ArrayList(this.events);
    }

    public AdSection getSlot() {
        return this.slot;
    }

    public void setTracker(AdTracker adTracker) {
        this.tracker = adTracker;
    }
}
