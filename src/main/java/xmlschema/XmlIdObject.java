/*
 * XML bean type that exposes an id string through getId.
 */
package xmlschema;

import org.apache.xmlbeans.XmlObject;

public interface XmlIdObject extends XmlObject {

    String getId();
}
