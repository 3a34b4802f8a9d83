package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.openxmlformats.schemas.officeDocument.x2006.sharedTypes.STTrueFalse;

import shapes.ShapeKind;
import xmlschema.ChartFlagElement;

/**
 * A VML path (CT_Path): visible is its gradientshapeok flag, shape its o:connecttype.
 */
public class ChartFlagElementImpl extends VmlElementImpl implements ChartFlagElement {
    private static final long serialVersionUID = 1L;
    private static final QName GRADIENTSHAPEOK = new QName("", "gradientshapeok");
    private static final QName CONNECTTYPE = new QName(OFFICE, "connecttype");

    public ChartFlagElementImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public void setVisible(STTrueFalse.Enum visible) {
        attribute(GRADIENTSHAPEOK).setStringValue(visible.toString());
    }

    @Override
    public void setShape(ShapeKind.Enum shape) {
        attribute(CONNECTTYPE).setEnumValue(shape);
    }
}
