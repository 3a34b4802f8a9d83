/*
 * Writes a VML path's two attributes. Each setter creates its attribute on first use and then
 * overwrites it.
 */
package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.openxmlformats.schemas.officeDocument.x2006.sharedTypes.STTrueFalse;

import shapes.STConnectType;
import xmlschema.CTPath;

/**
 * A VML path (CT_Path): its gradientshapeok flag and its o:connecttype.
 */
public class CTPathImpl extends VmlElementImpl implements CTPath {
    private static final long serialVersionUID = 1L;
    /**
     * Empty namespace URI, so the attribute has no prefix.
     */
    private static final QName GRADIENTSHAPEOK = new QName("", "gradientshapeok");
    private static final QName CONNECTTYPE = new QName(OFFICE, "connecttype");

    public CTPathImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public void setGradientshapeok(STTrueFalse.Enum gradientshapeok) {
        // Stores the enum's string form as plain attribute text.
        attribute(GRADIENTSHAPEOK).setStringValue(gradientshapeok.toString());
    }

    @Override
    public void setConnecttype(STConnectType.Enum connecttype) {
        // Sets the value through XMLBeans enum support, not as raw text.
        attribute(CONNECTTYPE).setEnumValue(connecttype);
    }
}
