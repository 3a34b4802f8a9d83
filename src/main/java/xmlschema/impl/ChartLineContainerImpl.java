package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import xmlschema.ChartLineContainer;
import xmlschema.LineStyle;

/**
 * A VML stroke (CT_Stroke); its line is the joinstyle attribute.
 */
public class ChartLineContainerImpl extends VmlElementImpl implements ChartLineContainer {
    private static final long serialVersionUID = 1L;
    private static final QName JOINSTYLE = new QName("", "joinstyle");

    public ChartLineContainerImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public void setLine(LineStyle.Enum line) {
        attribute(JOINSTYLE).setEnumValue(line);
    }
}
