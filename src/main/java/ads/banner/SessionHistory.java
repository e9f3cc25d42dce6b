/*
 * Keeps one result's sessions in insertion order and records each session's video URL in a cache
 * shared by every instance.
 */
package ads.banner;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

public class SessionHistory extends AdResult {
    /**
     * Holds at most 10 URLs; adding an eleventh distinct one evicts the least recently used.
     */
    public static final LruCache cache = new LruCache(10);
    public final ArrayList sessions = new ArrayList();

    public static LruCache getCache() {
        return cache;
    }

    public static SessionHistory create() {
        return new SessionHistory();
    }

    @Override
    public int getSize() {
        return this.sessions.size();
    }

    public void addSession(PlayerSession playerSession) {
        this.sessions.add(playerSession);
        // Android's LruCache rejects a null key, so a session without a video URL throws here
        // after it has already been appended.
        cache.put(playerSession.getVideoUrl(), playerSession.getVideoUrl());
    }

    public List getSessions() {
        return new ArrayList(this.sessions);
    }

    public PlayerSession getFirst() {
        if (this.sessions.size() > 0) {
            return (PlayerSession) this.sessions.get(0);
        }
        return null;
    }
}
