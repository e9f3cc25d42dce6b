/*
 * Adds a CardStats value to the eight strings that models.AdInfo takes, which are passed through
 * in the same order; create is a plain factory for the same constructor.
 */
package ads.banner;

public final class ExtendedAdInfo extends models.AdInfo {
    public final CardStats info;

    public ExtendedAdInfo(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, CardStats cardStats) {
        super(first, second, third, fourth, fifth, sixth, seventh, eighth);
        this.info = cardStats;
    }

    public static ExtendedAdInfo create(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, CardStats cardStats) {
        return new ExtendedAdInfo(first, second, third, fourth, fifth, sixth, seventh, eighth, cardStats);
    }
}
