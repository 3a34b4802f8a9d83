package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import xmlschema.ChartTypeAccess;
import xmlschema.ExternalDataElement;

/**
 * A VML group (CT_Group); its group element is its v:shapetype child.
 */
public class ChartTypeAccessImpl extends VmlElementImpl implements ChartTypeAccess {
    private static final long serialVersionUID = 1L;
    private static final QName SHAPETYPE = new QName(VML, "shapetype");

    public ChartTypeAccessImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * The first v:shapetype, added if the group has none.
     */
    @Override
    public ExternalDataElement getGroupElement() {
        return (ExternalDataElement) child(SHAPETYPE, true);
    }
}
