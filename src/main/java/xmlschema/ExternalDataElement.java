package xmlschema;

import org.apache.xmlbeans.XmlObject;

/**
 * Element with id, name, scale and type setters, plus a line container and path children.
 */
public interface ExternalDataElement extends XmlObject {

    String getId();

    void setId(String id);

    ChartLineContainer getLineContainer();

    void setName(String name);

    void setScale(float scale);

    void setType(String type);

    ChartFlagElement addNewPath();
}
