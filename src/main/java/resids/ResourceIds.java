/*
 * Holds two public static, non-final ints that any code may reassign.
 */
package resids;

public final class ResourceIds {
    public static int primaryId = 2131427332;
    public static int secondaryId = 2131427388;
}
