package prop.tree;

import wp.ObjectHandle;

/**
 * A link node: a reference to an object registered in a LoadContext.
 */
public class LinkValue extends PropertyValue {
    public final ObjectHandle target;

    public LinkValue(ObjectHandle target) {
        this.target = target;
    }

    /**
     * The value the link points to, null once that object has been flushed. With @param deref a
     * chain of links is followed to the first value that is not a link.
     */
    public PropertyValue resolve(boolean deref) {
        PropertyValue value = target.value;
        // Type 5 is a link. Each further link is resolved in turn, and a flushed object ends the
        // chain with null.
        if (deref && value != null && value.getType() == 5) {
            return ((LinkValue) value).resolve(true);
        }
        // Without deref this may itself be a LinkValue.
        return value;
    }

    @Override
    public byte getType() {
        return 5;
    }

    /**
     * A link is immutable, so its copy points at the same object.
     */
    @Override
    public PropertyValue copy() {
        // Sharing the handle means the copy resolves to whatever the original resolves to, flushed
        // or not.
        return new LinkValue(target);
    }

    @Override
    public String toString() {
        return target.toString();
    }
}
