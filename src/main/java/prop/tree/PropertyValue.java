package prop.tree;

import wp.ObjectHandle;

/**
 * A node of the property tree. getType tells the kind: 1 array (ArrayValue), 2 boolean, 3 map,
 * 5 link, 6 key, 8 number, 9 text (TextValue), 10 list.
 */
public abstract class PropertyValue {
    /**
     * The form the value was read in, kept as is; when set, toString prints it.
     */
    public Object rawForm;
    /**
     * Set once the value is registered as an object of a LoadContext; null for a direct value.
     */
    public ObjectHandle handle;

    public abstract byte getType();

    /**
     * A new value of the same kind, without content; merge fills it.
     */
    public abstract PropertyValue copy();

    public boolean isRaw() {
        return rawForm != null;
    }

    /**
     * Takes over the content of @param from. Subclasses add their own content.
     */
    public void merge(PropertyValue from, LoadContext context) {
        // Subclasses call this first and then copy their own content; the handle is not copied, so
        // the copy starts unregistered.
        rawForm = from.rawForm;
    }

    /**
     * The value to store in @param context: an object already registered there is shared unless
     * @param allowDuplicating is set; otherwise a copy is made, and the copy of a registered object
     * is registered in the context too.
     */
    public PropertyValue load(LoadContext context, boolean allowDuplicating) {
        // Sharing applies only within the same context; a value registered elsewhere is always
        // copied.
        if (handle != null && handle.context == context && !allowDuplicating) {
            return this;
        }
        // copy gives an empty value, so merge must follow before it is used.
        PropertyValue result = copy();
        result.merge(this, context);
        // Only a copy of a registered object becomes an object itself; a direct value stays
        // direct, and a null context (as clone passes) registers nothing.
        if (handle != null && context != null) {
            context.register(result);
        }
        return result;
    }

    /**
     * A deep copy, not registered anywhere.
     */
    @Override
    public PropertyValue clone() {
        PropertyValue result = copy();
        // A null context means nested values are copied too and none are registered.
        result.merge(this, null);
        return result;
    }

    public ObjectHandle handle() {
        return handle;
    }

    /**
     * A link to this value if it is a registered object, else null.
     */
    public LinkValue getLink() {
        return handle == null ? null : new LinkValue(handle);
    }

    /**
     * The context that holds this value as an object, or null.
     */
    public LoadContext getContainer() {
        return handle == null ? null : handle.context;
    }

    /**
     * Writes this object out through its container; a direct value is left as it is.
     */
    public void flush() {
        if (handle != null) {
            // The container writes it out and drops the value; a second call does nothing.
            handle.context.flush(handle);
        }
    }
}
