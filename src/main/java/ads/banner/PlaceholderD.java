/*
 * Empty final class with no members, state or behaviour.
 */
package ads.banner;

public final class PlaceholderD {
}
