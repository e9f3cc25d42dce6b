/*
 * Carries a playhead progress statistic. The parent Stat is built with the fixed name
 * "playheadReachedValue" and the given type, and value and previousValue start at -1 until set.
 */
package ads.banner;

import androidx.annotation.NonNull;

public class ProgressStat extends Stat {
    public float value = -1;
    public float previousValue = -1;

    public ProgressStat(String type) {
        super("playheadReachedValue", type);
    }

    public static ProgressStat create(String type) {
        return new ProgressStat(type);
    }

    public void setPreviousValue(float previousRatio) {
        this.previousValue = previousRatio;
    }

    public void setValue(float ratio) {
        this.value = ratio;
    }

    public float getPreviousValue() {
        return previousValue;
    }

    public float getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints previousValue under the key pvalue.
        return "ProgressStat{" +
                "value=" + value +
                ", pvalue=" + previousValue +
                '}';
    }
}
