package xmlschema.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Base of the VML drawing part implementations: attribute and child element access on the
 * XMLBeans store, under the object's monitor.
 */
public abstract class VmlElementImpl extends XmlComplexContentImpl {
    public static final String VML = "urn:schemas-microsoft-com:vml";
    public static final String OFFICE = "urn:schemas-microsoft-com:office:office";
    private static final long serialVersionUID = 1L;

    protected VmlElementImpl(SchemaType sType) {
        super(sType);
    }

    protected String getAttribute(QName name) {
        // Every access holds monitor() and first calls check_orphaned, which throws once the
        // object has left its document.
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue v = (SimpleValue) get_store().find_attribute_user(name);
            // Gives null for an absent attribute and never adds one, unlike attribute().
            return v == null ? null : v.getStringValue();
        }
    }

    /**
     * The attribute @param name, added if it is not there yet.
     */
    protected SimpleValue attribute(QName name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue v = (SimpleValue) get_store().find_attribute_user(name);
            // The lookup and the add happen under one lock, so concurrent callers get a single
            // attribute.
            return v != null ? v : (SimpleValue) get_store().add_attribute_user(name);
        }
    }

    /**
     * The first child element @param name; with @param add, one is appended when there is none.
     */
    protected XmlObject child(QName name, boolean add) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject c = (XmlObject) get_store().find_element_user(name, 0);
            // Index 0 is the first match. Without add, a missing child gives null.
            return c != null || !add ? c : (XmlObject) get_store().add_element_user(name);
        }
    }

    /**
     * A new child element @param name, appended after the others.
     */
    protected XmlObject addChild(QName name) {
        synchronized (monitor()) {
            check_orphaned();
            // Never looks for an existing child; each call adds one more.
            return (XmlObject) get_store().add_element_user(name);
        }
    }
}
