/*
 * Marker subtype of XmlObject with no members, used as the type of XmlDocument's head and tail.
 */
package xmldoc;

import org.apache.xmlbeans.XmlObject;

public interface XmlFragment extends XmlObject {
}
