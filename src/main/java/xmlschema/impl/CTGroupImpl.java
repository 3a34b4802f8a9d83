package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import xmlschema.CTGroup;
import xmlschema.CTShapetype;

/**
 * A VML group (CT_Group); its group element is its v:shapetype child.
 */
public class CTGroupImpl extends VmlElementImpl implements CTGroup {
    private static final long serialVersionUID = 1L;
    private static final QName SHAPETYPE = new QName(VML, "shapetype");

    public CTGroupImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * The first v:shapetype, added if the group has none.
     */
    @Override
    public CTShapetype getShapetype() {
        // With add set to true this never returns null. Even a read adds a v:shapetype when the
        // group has none, which changes the document.
        return (CTShapetype) child(SHAPETYPE, true);
    }
}
