/*
 * Throws NullPointerException with the given message when the object is null.
 */
package app.wire;

import java.util.Objects;

public final class Preconditions {
    public static void checkNotNull(Object object, String message) {
        Objects.requireNonNull(object, message);
    }
}
