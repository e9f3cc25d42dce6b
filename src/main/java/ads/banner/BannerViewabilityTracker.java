/*
 * Decides when the viewability statistics of a banner view become due and hands them to
 * StatSender. start records the elapsed-realtime clock and posts tickTask through the shared
 * Debouncer. The task turns the time since start into seconds and calls onTick, which reads a time
 * value and a Context from the weakly held view and passes both to processStats. processStats
 * removes entries from the two lists it got at construction, so each stat is sent at most once.
 * stop cancels the task and empties both lists.
 */
package ads.banner;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class BannerViewabilityTracker {
    @NonNull
    public final ArrayList<MrcStatistic> progressStats;
    @NonNull
    public final ArrayList<BannerStat> bannerStats;

    @Nullable
    public WeakReference<View> viewRef;
    /**
     * Set by start from SystemClock.elapsedRealtime; tickTask subtracts it, so a tick 2500 ms
     * after start reports 2.5.
     */
    public long startTime;

    @NonNull
    public final Debouncer scheduler = Debouncer.shared;
    public boolean tracking = false;
    public final Runnable tickTask = () -> {
        float elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        onTick(elapsedSeconds);
    };

    public BannerViewabilityTracker(@NonNull ArrayList<BannerStat> bannerStats,
                                    @NonNull ArrayList<MrcStatistic> progressStats) {
        this.progressStats = progressStats;
        this.bannerStats = bannerStats;
    }

    /**
     * Builds a tracker from the lists CardStats returns for argument 1.
     */
    public static BannerViewabilityTracker create(CardStats stats) {
        ArrayList<BannerStat> bannerStats = stats.getBannerStats(1);
        ArrayList<MrcStatistic> progressStats = stats.getMrcStats(1);
        return new BannerViewabilityTracker(bannerStats, progressStats);
    }

    public final void processStats(double time, float position, Context context) {
        // With nothing left to track there is no work and no send.
        if (bannerStats.isEmpty() && progressStats.isEmpty()) return;

        // Without a Context (no view, or the view was collected) nothing is sent. Every progress
        // stat's start position is reset to -1, so each must be measured again once a view is
        // back.
        if (context == null) {
            for (MrcStatistic stat : progressStats) {
                stat.setStartPosition(-1);
            }
            return;
        }

        ArrayList<Stat> toAdd = new ArrayList<>();

        // Stats are taken from the end of the list. The loop stops at the first one for which
        // FloatComparator.compare of its position against the current position returns 1, so list
        // order decides which become due first.
        while (!bannerStats.isEmpty()) {
            int lastIndex = bannerStats.size() - 1;

            BannerStat bannerStat = bannerStats.get(lastIndex);
            float bannerPosition = bannerStat.getPosition();

            int comparison = FloatComparator.compare(bannerPosition, position);
            if (comparison == 1) break;

            // Remove the reached stat from the list
            bannerStats.remove(lastIndex);

            int delay = bannerStat.delay;
            boolean point = bannerStat.isPoint();

            // A reached stat is queued when its delay is at most time and it is a point stat, or
            // when its delay exceeds time and it is not; otherwise it is dropped. Example: delay
            // 50 and time 60 queue a point stat but drop a non-point one.
            if ((delay <= time && point) || (delay > time && !point)) {
                toAdd.add(bannerStat);
            }
        }

        Iterator<MrcStatistic> it = progressStats.iterator();
        MrcStatistic stat;
        int delay;
        float startPosition;
        while (it.hasNext()) {
            stat = it.next();
            delay = stat.delay;
            startPosition = stat.getStartPosition();

            boolean timeNotPassed = time < delay;
            boolean isFirst = startPosition < 0f;

            // Until time reaches the delay the measured span restarts, so the span has to be
            // continuous.
            if (timeNotPassed) {
                stat.setStartPosition(-1f);
                continue;
            }

            // The first qualifying tick records the current position as the span's start.
            if (isFirst) {
                stat.setStartPosition(position);
                continue;
            }

            // Once the span since start (for example 3.5 minus 2, giving 1.5) is not ranked -1
            // against durationMs, the stat is removed, and only skippable ones are sent.
            int comparison = FloatComparator.compare(position - startPosition, stat.durationMs);
            if (comparison == -1) continue;

            boolean skippable = stat.skippable;
            if (skippable)
                toAdd.add(stat);
            it.remove();
        }

        // All due stats go out in one send call per tick.
        if (!toAdd.isEmpty()) {
            StatSender.send(toAdd, context);
        }
    }

    public void onTick(float position) {
        // time stays 0 and context stays null when no view is held, which leads processStats to
        // its reset path.
        double time = 0f;

        Context context = null;
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) {
                time = com.my.target.d_2.b(view);
                context = view.getContext();
            }
        }

        processStats(time, position, context);
    }

    /**
     * With null, an existing reference is cleared but the object is kept; any other call wraps the
     * argument. Either way, after passing null, onTick sees no view.
     */
    public void setView(@Nullable View view) {
        if (view == null && viewRef != null) {
            viewRef.clear();
            return;
        }
        viewRef = new WeakReference<>(view);
    }

    public void start() {
        // A second start while tracking only logs, so startTime is not reset and tickTask is not
        // posted twice.
        if (tracking) {
            Logger.debug("ViewabilityBannerTracker", "banner viewability already tracking");
            return;
        }
        tracking = true;
        this.startTime = SystemClock.elapsedRealtime();
        scheduler.post(tickTask);
    }

    public void stop() {
        scheduler.cancel(tickTask);
        if (viewRef != null) {
            viewRef.clear();
        }

        // Clearing the lists drops every stat not yet sent.
        progressStats.clear();
        bannerStats.clear();

        viewRef = null;
    }
}
