/*
 * Holds an ordered list of child values, copies it into a LoadContext element by element, and
 * prints it in bracket syntax.
 */
package prop.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * An array node: an ordered row of values.
 */
public class ArrayValue extends PropertyValue {
    public List<PropertyValue> items = new ArrayList<PropertyValue>();

    public ArrayValue() {
    }

    /**
     * Only the references are added; the values themselves are not copied.
     */
    public ArrayValue(List<? extends PropertyValue> values) {
        items.addAll(values);
    }

    public void add(PropertyValue value) {
        items.add(value);
    }

    public PropertyValue get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    @Override
    public byte getType() {
        return 1;
    }

    @Override
    public PropertyValue copy() {
        // An empty array; merge then fills it from the source.
        return new ArrayValue();
    }

    /**
     * Each element is loaded with the context, as PropertyMap does with its entries.
     */
    @Override
    public void merge(PropertyValue from, LoadContext context) {
        // The source must be an ArrayValue or the cast throws ClassCastException; its elements are
        // appended, not swapped in.
        super.merge(from, context);
        for (PropertyValue v : ((ArrayValue) from).items) {
            // Passing false shares an element already registered in the context and copies any
            // other.
            items.add(v.load(context, false));
        }
    }

    @Override
    public String toString() {
        // A value read in a raw form prints that form instead of its items.
        if (isRaw()) {
            return rawForm.toString();
        }
        StringBuilder sb = new StringBuilder("[");
        for (PropertyValue v : items) {
            // A registered element prints as its link, not its content. Each item is followed by a
            // space, so items 1 and 2 give "[1 2 ]".
            LinkValue link = v.getLink();
            sb.append(link == null ? v.toString() : link.toString()).append(' ');
        }
        return sb.append(']').toString();
    }
}
