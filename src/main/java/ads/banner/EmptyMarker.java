/*
 * Declares an empty final class with no fields or methods.
 */
package ads.banner;

public final class EmptyMarker {
}
