/*
 * Offers a fixed snapshot of property values as a read-only collection.
 */
package prop.tree;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A snapshot of values that cannot be changed through this collection.
 */
public class ReadOnlyValues extends AbstractCollection<PropertyValue> {
    public final Collection<PropertyValue> values;

    public ReadOnlyValues(Collection<PropertyValue> values) {
        // The copy is taken now, so later changes to the passed collection do not show here.
        this.values = Collections.unmodifiableList(new ArrayList<PropertyValue>(values));
    }

    @Override
    public Iterator<PropertyValue> iterator() {
        return values.iterator();
    }

    @Override
    public int size() {
        return values.size();
    }
}
