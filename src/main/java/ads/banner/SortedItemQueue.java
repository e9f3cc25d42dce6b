/*
 * Keeps a list sorted by descending priority and drained from the front, plus a timeout value that
 * this class only stores.
 */
package ads.banner;

import java.util.ArrayList;

public class SortedItemQueue {
    public final ArrayList items = new ArrayList();
    public int timeout = 60;

    public static final SortedItemQueue create() {
        return new SortedItemQueue();
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void insertByPriority(PrioritizedItem prioritizedItem) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            // The strict comparison puts a new item after existing ones of equal priority, so ties
            // leave in arrival order. Inserting 4 into [5, 3, 3] gives [5, 4, 3, 3], and inserting
            // 3 gives [5, 3, 3, 3].
            if (prioritizedItem.getPriority() > ((PrioritizedItem) this.items.get(i)).getPriority()) {
                this.items.add(i, prioritizedItem);
                return;
            }
        }
        this.items.add(prioritizedItem);
    }

    public boolean hasItems() {
        return !this.items.isEmpty();
    }

    public PrioritizedItem poll() {
        if (!this.items.isEmpty()) {
            return (PrioritizedItem) this.items.remove(0);
        }
        return null;
    }
}
