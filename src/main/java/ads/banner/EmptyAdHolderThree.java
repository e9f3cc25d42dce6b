/*
 * Declares a final class with no members beyond Java's implicit default constructor.
 */
package ads.banner;

public final class EmptyAdHolderThree {}
