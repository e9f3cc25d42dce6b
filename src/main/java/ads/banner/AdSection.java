/*
 * Acts as a CounterBase whose count and total come from an optional CountSource set after
 * creation. Until setCounter is called, or after it is set to null, both values read as 0.
 */
package ads.banner;

public final class AdSection extends CounterBase {
    private CountSource counter;

    private AdSection() {
    }

    public static <T extends CountSource> AdSection create() {
        return new AdSection();
    }

    public static AdSection createDefault() {
        return create();
    }

    @Override
    public int getCount() {
        // The counter is checked on each call, so swapping or clearing the source takes effect on
        // the next read.
        if (this.counter != null) {
            return this.counter.getCount();
        }
        return 0;
    }

    public CountSource getCounter() {
        return this.counter;
    }

    @Override
    public int getTotal() {
        if (this.counter != null) {
            return this.counter.getTotal();
        }
        return 0;
    }

    public void setCounter(CountSource countSource) {
        this.counter = countSource;
    }
}
