/*
 * Declares an empty final class with no declared fields or methods.
 */
package app.util2;

public final class Constants {
}
