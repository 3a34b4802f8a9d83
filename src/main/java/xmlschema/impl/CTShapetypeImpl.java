/*
 * Reads and writes a VML shape type's attributes. Setters create a missing attribute and then
 * overwrite it. Stroke access reuses the first child, but each addNewPath call appends one more.
 */
package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import xmlschema.CTPath;
import xmlschema.CTStroke;
import xmlschema.CTShapetype;

/**
 * A VML shape type (CT_Shapetype): id, coordsize, o:spt, path (its path commands), its v:stroke
 * and its v:path children.
 */
public class CTShapetypeImpl extends VmlElementImpl implements CTShapetype {
    private static final long serialVersionUID = 1L;
    private static final QName STROKE = new QName(VML, "stroke");
    private static final QName PATH = new QName(VML, "path");
    private static final QName ID = new QName("", "id");
    private static final QName COORDSIZE = new QName("", "coordsize");
    private static final QName SPT = new QName(OFFICE, "spt");
    /**
     * An attribute named "path" with no namespace, kept apart from the v:path child element named
     * by PATH.
     */
    private static final QName PATH_COMMANDS = new QName("", "path");

    public CTShapetypeImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public String getId() {
        // Gives null when there is no id; reading never adds the attribute.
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
    public CTStroke getStroke() {
        return (CTStroke) child(STROKE, true);
    }

    @Override
    public void setCoordsize(String coordsize) {
        attribute(COORDSIZE).setStringValue(coordsize);
    }

    @Override
    public void setSpt(float spt) {
        // The float goes through XMLBeans' float conversion into the office-namespace attribute.
        attribute(SPT).setFloatValue(spt);
    }

    @Override
    public void setPathCommands(String path) {
        attribute(PATH_COMMANDS).setStringValue(path);
    }

    @Override
    public CTPath addNewPath() {
        // Never reuses an existing v:path, so two calls leave two path children.
        return (CTPath) addChild(PATH);
    }
}
