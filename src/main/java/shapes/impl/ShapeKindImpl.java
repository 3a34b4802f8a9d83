package shapes.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

/**
 * Value of shapes.ShapeKind, made by the type system.
 */
public class ShapeKindImpl extends JavaStringEnumerationHolderEx implements shapes.ShapeKind {
    private static final long serialVersionUID = 1L;

    public ShapeKindImpl(SchemaType sType) {
        super(sType, false);
    }

    protected ShapeKindImpl(SchemaType sType, boolean b) {
        super(sType, b);
    }
}
