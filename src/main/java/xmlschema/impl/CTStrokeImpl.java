/*
 * Sets the joinstyle attribute of a VML stroke element, adding the attribute on first use.
 */
package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import xmlschema.CTStroke;
import xmlschema.STStrokeJoinStyle;

/**
 * A VML stroke (CT_Stroke), with its joinstyle attribute.
 */
public class CTStrokeImpl extends VmlElementImpl implements CTStroke {
    private static final long serialVersionUID = 1L;
    private static final QName JOINSTYLE = new QName("", "joinstyle");

    public CTStrokeImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public void setJoinstyle(STStrokeJoinStyle.Enum joinstyle) {
        // Takes one of the STStrokeJoinStyle singletons, such as ROUND.
        attribute(JOINSTYLE).setEnumValue(joinstyle);
    }
}
