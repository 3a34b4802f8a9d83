package xmldoc.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

import xmldoc.XmlFragment;

/**
 * The xml element of a VML drawing (CT_XML), holding any content.
 */
public class XmlFragmentImpl extends XmlComplexContentImpl implements XmlFragment {
    private static final long serialVersionUID = 1L;

    /**
     * There are no typed accessors; content is read and written through the generic XmlObject API.
     */
    public XmlFragmentImpl(SchemaType sType) {
        super(sType);
    }
}
