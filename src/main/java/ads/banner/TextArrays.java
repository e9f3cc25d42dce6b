package ads.banner;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Static helpers only; the class is abstract so it is never instantiated.
 */
public abstract class TextArrays {

    /**
     * value must not be null. Null entries never match, and an empty array returns false.
     */
    public static boolean containsString(String[] strings, String value) {
        for (String string : strings) {
            if (value.equals(string)) {
                return true;
            }
        }
        return false;
    }

    public static int[] sortInts(int... ints) {
        // Sorts the caller's array in place and returns that same array.
        Arrays.sort(ints);
        return ints;
    }

    public static String joinWithComma(List<?> list) {
        return TextUtils.join(",", list);
    }
}
