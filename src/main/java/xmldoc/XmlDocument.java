/*
 * An XMLBeans document type with head and tail fragments, plus a factory that creates and parses
 * instances. The schema type is resolved once, when the interface is initialized, by looking up
 * its handle string in the type system held by TypeSystemHolder. createDocument and parseDocument
 * both go through that same type system and cast the result to XmlDocument.
 */
package xmldoc;

import java.io.IOException;
import java.io.InputStream;

import xmlschema.metadata.system.vmlparts.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface XmlDocument extends XmlObject {
    public static final SchemaType DOCUMENT_TYPE = (SchemaType) XmlDocumentFactory.getTypeSystemHolder().resolveHandle("xml2eb5doctype");

    public XmlFragment getHead();

    public XmlFragment getTail();

    public static final class XmlDocumentFactory {
        public static XmlDocument createDocument() {
            return (XmlDocument) getTypeSystem().newInstance(XmlDocument.DOCUMENT_TYPE, null);
        }

        public static XmlDocument parseDocument(InputStream inputStream, XmlOptions xmlOptions) throws XmlException,
                IOException {
            return (XmlDocument) getTypeSystem().parse(inputStream, XmlDocument.DOCUMENT_TYPE, xmlOptions);
        }

        public static TypeSystemHolder getTypeSystemHolder() {
            return getTypeSystem();
        }

        public static synchronized TypeSystemHolder getTypeSystem() {
            return TypeSystemHolder.typeSystem;
        }
    }
}
