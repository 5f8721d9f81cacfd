package geometry;

/**
 * The area a text span's shader covers.
 */
public final class Extent {
}
