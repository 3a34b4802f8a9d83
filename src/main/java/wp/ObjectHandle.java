package wp;

import prop.tree.LoadContext;
import prop.tree.PropertyValue;

/**
 * Number and generation of an object held by a LoadContext, printed as "n g R".
 */
public class ObjectHandle {
    public final LoadContext context;
    public final int number;
    public final int generation;
    /**
     * The object, or null once it has been flushed.
     */
    public PropertyValue value;

    public ObjectHandle(LoadContext context, int number, int generation, PropertyValue value) {
        this.context = context;
        this.number = number;
        this.generation = generation;
        this.value = value;
    }

    /**
     * Only a null value marks a handle as flushed, so assigning null to value flushes it.
     */
    public boolean isFlushed() {
        return value == null;
    }

    @Override
    public String toString() {
        // For example, number 12 and generation 0 print as "12 0 R".
        return number + " " + generation + " R";
    }
}
