/*
 * Holds a number as a double and prints whole values as integers and others in plain decimal form.
 */
package prop.tree;

import java.math.BigDecimal;

/**
 * A number node.
 */
public class NumberValue extends PropertyValue {
    public double value;

    public NumberValue(int value) {
        this.value = value;
    }

    public NumberValue(double value) {
        this.value = value;
    }

    public int intValue() {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int) value;
    }

    public float floatValue() {
        return (float) value;
    }

    public double doubleValue() {
        return value;
    }

    @Override
    public byte getType() {
        return 8;
    }

    @Override
    public PropertyValue copy() {
        // The zero is a placeholder that merge overwrites.
        return new NumberValue(0);
    }

    @Override
    public void merge(PropertyValue from, LoadContext context) {
        super.merge(from, context);
        value = ((NumberValue) from).value;
    }

    /**
     * Whole numbers print without a decimal point, others without trailing zeros.
     */
    @Override
    public String toString() {
        // 3.0 passes both tests and prints "3". 2.50 fails the first and prints "2.5". 1e16 is
        // whole but too large, so it goes through BigDecimal and prints "10000000000000000".
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
