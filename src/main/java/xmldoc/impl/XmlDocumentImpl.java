package xmldoc.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

import xmldoc.XmlDocument;
import xmldoc.XmlFragment;

/**
 * A VML drawing document. It has one xml element, which is therefore both its head and its tail;
 * a new document gets it on first use.
 */
public class XmlDocumentImpl extends XmlComplexContentImpl implements XmlDocument {
    private static final long serialVersionUID = 1L;
    private static final QName XML = new QName("urn:schemas-poi-apache-org:vmldrawing", "xml");

    public XmlDocumentImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public XmlFragment getHead() {
        return root();
    }

    @Override
    public XmlFragment getTail() {
        return root();
    }

    private XmlFragment root() {
        synchronized (monitor()) {
            // Throws if this object has been removed from its document.
            check_orphaned();
            // Finds and adds under the same monitor, so two callers cannot add two xml elements.
            // Head and tail are therefore always the same element.
            XmlFragment xml = (XmlFragment) get_store().find_element_user(XML, 0);
            return xml != null ? xml : (XmlFragment) get_store().add_element_user(XML);
        }
    }
}
