/*
 * Runtime holder for a stroke join style value. The type system builds it from the schema type it
 * is given.
 */
package xmlschema.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

/**
 * Value of xmlschema.STStrokeJoinStyle, made by the type system.
 */
public class STStrokeJoinStyleImpl extends JavaStringEnumerationHolderEx implements xmlschema.STStrokeJoinStyle {
    private static final long serialVersionUID = 1L;

    public STStrokeJoinStyleImpl(SchemaType sType) {
        // Passes false as the holder's second constructor flag.
        super(sType, false);
    }

    /**
     * Lets a subclass pass its own flag.
     */
    protected STStrokeJoinStyleImpl(SchemaType sType, boolean b) {
        super(sType, b);
    }
}
