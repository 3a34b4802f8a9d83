/*
 * Wire enum that exposes its integer wire value through getValue.
 */
package app.wire;

public interface ValueEnum extends com.squareup.wire.WireEnum {
    int getValue();
}
