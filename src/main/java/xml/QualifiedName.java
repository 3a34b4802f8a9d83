package xml;

import javax.xml.namespace.QName;

/**
 * A namespace-qualified XML name with its preferred prefix.
 */
public class QualifiedName extends QName {

    public QualifiedName(String namespaceURI, String localPart, String prefix) {
        // Arguments pass to QName in its own order. QName equality ignores the prefix.
        super(namespaceURI, localPart, prefix);
    }
}
