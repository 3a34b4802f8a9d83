/*
 * Holds one boolean that merge copies and toString prints as true or false.
 */
package prop.tree;

/**
 * A boolean node.
 */
public class BoolValue extends PropertyValue {
    public boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public PropertyValue copy() {
        // The false is a placeholder that merge overwrites with the source's value.
        return new BoolValue(false);
    }

    @Override
    public void merge(PropertyValue from, LoadContext context) {
        super.merge(from, context);
        value = ((BoolValue) from).value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
