package xmlschema.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

/**
 * Value of xmlschema.LineStyle, made by the type system.
 */
public class LineStyleImpl extends JavaStringEnumerationHolderEx implements xmlschema.LineStyle {
    private static final long serialVersionUID = 1L;

    public LineStyleImpl(SchemaType sType) {
        super(sType, false);
    }

    protected LineStyleImpl(SchemaType sType, boolean b) {
        super(sType, b);
    }
}
