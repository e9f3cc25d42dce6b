/*
 * Runs registered Runnables on the main thread every delayMs while any stay registered. post adds
 * a task and starts the timer only when the set was empty. flush runs every task and reschedules
 * itself. cancel and close remove tasks and stop the timer once nothing is left. Tasks are not
 * removed by running, so each repeats until cancelled; the WeakHashMap also drops a task once
 * nothing else references it.
 */
package ads.banner;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class Debouncer implements Closeable {
    /**
     * Process-wide instance with a 1000 ms period.
     */
    public static final Debouncer shared = new Debouncer(1000);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final WeakHashMap<Runnable, Boolean> pendingTasks = new WeakHashMap<>();
    public final Runnable flushTask;
    public final int delayMs;

    public Debouncer(int delay) {
        this.delayMs = delay;
        // One fixed Runnable, so removeCallbacks can find the posted flush.
        this.flushTask = this::flush;
    }

    public static Debouncer create(int delay) {
        return new Debouncer(delay);
    }

    public final void scheduleFlush() {
        mainHandler.postDelayed(flushTask, delayMs);
    }

    @Override
    public synchronized void close() {
        pendingTasks.clear();
        mainHandler.removeCallbacks(flushTask);
    }

    public void post(Runnable task) {
        synchronized (this) {
            int prevCount = pendingTasks.size();
            Boolean prevValue = pendingTasks.put(task, true);
            // Schedules only for the first task; re-posting a registered task, or adding to a
            // non-empty set, keeps the existing timer.
            if (prevValue == null && prevCount == 0) {
                scheduleFlush();
            }
        }
    }

    public void flush() {
        synchronized (this) {
            // Iterates a copy so a task that calls cancel (same thread, reentrant lock) does not
            // modify the set being walked; tasks run while holding the lock.
            ArrayList<Runnable> tasks = new ArrayList<>(pendingTasks.keySet());
            for (Runnable task : tasks) {
                task.run();
            }
            // Keep running periodically while tasks remain registered
            if (pendingTasks.keySet().size() > 0) {
                scheduleFlush();
            }
        }
    }

    public void cancel(Runnable task) {
        synchronized (this) {
            pendingTasks.remove(task);
            if (pendingTasks.size() == 0) {
                mainHandler.removeCallbacks(flushTask);
            }
        }
    }
}
