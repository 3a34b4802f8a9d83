package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import xmlschema.ChartFlagElement;
import xmlschema.ChartLineContainer;
import xmlschema.ExternalDataElement;

/**
 * A VML shape type (CT_Shapetype): id, name (its coordsize), scale (o:spt), type (its path
 * commands), its v:stroke as line container and its v:path children.
 */
public class ExternalDataElementImpl extends VmlElementImpl implements ExternalDataElement {
    private static final long serialVersionUID = 1L;
    private static final QName STROKE = new QName(VML, "stroke");
    private static final QName PATH = new QName(VML, "path");
    private static final QName ID = new QName("", "id");
    private static final QName COORDSIZE = new QName("", "coordsize");
    private static final QName SPT = new QName(OFFICE, "spt");
    private static final QName PATH_COMMANDS = new QName("", "path");

    public ExternalDataElementImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public String getId() {
        return getAttribute(ID);
    }

    @Override
    public void setId(String id) {
        attribute(ID).setStringValue(id);
    }

    /**
     * The v:stroke child, added if there is none.
     */
    @Override
    public ChartLineContainer getLineContainer() {
        return (ChartLineContainer) child(STROKE, true);
    }

    @Override
    public void setName(String name) {
        attribute(COORDSIZE).setStringValue(name);
    }

    @Override
    public void setScale(float scale) {
        attribute(SPT).setFloatValue(scale);
    }

    @Override
    public void setType(String type) {
        attribute(PATH_COMMANDS).setStringValue(type);
    }

    @Override
    public ChartFlagElement addNewPath() {
        return (ChartFlagElement) addChild(PATH);
    }
}
