package xmlschema;

import org.apache.xmlbeans.XmlObject;

/**
 * Element with id, coordsize, spt and path setters, plus a stroke and path children.
 */
public interface CTShapetype extends XmlObject {

    String getId();

    void setId(String id);

    CTStroke getStroke();

    void setCoordsize(String coordsize);

    void setSpt(float spt);

    /**
     * Sets the path attribute, not a v:path child; the child comes from addNewPath.
     */
    void setPathCommands(String path);

    CTPath addNewPath();
}
