package ads.banner;

/**
 * Delegates count and total to the attached counter. Both are 0 while no counter is set.
 */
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
        CountSource countSource = this.counter;
        if (countSource != null) {
            return countSource.getCount();
        }
        return 0;
    }

    public CountSource getCounter() {
        return this.counter;
    }

    @Override
    public int getTotal() {
        CountSource countSource = this.counter;
        if (countSource != null) {
            return countSource.getTotal();
        }
        return 0;
    }

    public void setCounter(CountSource countSource) {
        this.counter = countSource;
    }
}
