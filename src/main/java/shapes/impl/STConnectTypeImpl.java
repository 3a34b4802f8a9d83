/*
 * Holds a string value of ST_ConnectType for the XMLBeans runtime.
 */
package shapes.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

/**
 * Value of shapes.STConnectType, made by the type system.
 */
public class STConnectTypeImpl extends JavaStringEnumerationHolderEx implements shapes.STConnectType {
    private static final long serialVersionUID = 1L;

    public STConnectTypeImpl(SchemaType sType) {
        super(sType, false);
    }

    /**
     * The flag goes to the holder base unchanged; the public constructor always passes false.
     */
    protected STConnectTypeImpl(SchemaType sType, boolean b) {
        super(sType, b);
    }
}
