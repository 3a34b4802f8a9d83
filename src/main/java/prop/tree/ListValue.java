package prop.tree;

/**
 * A list node (type 10), such as the list of font file references a font reports.
 */
public class ListValue extends ArrayValue {

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public PropertyValue copy() {
        // Overridden so load and clone keep type 10; the inherited copy would give a plain
        // ArrayValue of type 1.
        return new ListValue();
    }
}
