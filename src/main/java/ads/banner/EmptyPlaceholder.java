/*
 * Declares an empty final class holding no state or behaviour.
 */
package ads.banner;

public final class EmptyPlaceholder {
}
