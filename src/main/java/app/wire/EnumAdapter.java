/*
 * Wire enum adapter that turns wire integers into constants by reflectively calling the enum
 * type's static fromValue(int), looked up once and then cached. A missing method or a failed call
 * becomes an AssertionError.
 */
package app.wire;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EnumAdapter<E extends ValueEnum> extends com.squareup.wire.EnumAdapter<E> {
    public final Class<E> enumType;
    public Method fromValueMethod;

    public EnumAdapter(Class<E> enumType) {
        super(enumType);
        this.enumType = enumType;
    }

    @Override
    public boolean equals(Object o) {
        // Two adapters are equal when they serve the same enum class, matching hashCode.
        return o instanceof EnumAdapter && ((EnumAdapter) o).enumType == enumType;
    }

    @Override
    public E fromValue(int value) {
        try {
            return (E) getFromValueMethod().invoke(null, value); // Static invocation.
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int hashCode() {
        return enumType.hashCode();
    }

    public final Method getFromValueMethod() {
        // The cache is not synchronized, so concurrent first calls may each look the method up,
        // with the same result.
        if (fromValueMethod != null) return fromValueMethod; // Cache hit.
        try {
            return fromValueMethod = enumType.getMethod("fromValue", Integer.TYPE);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }
}
