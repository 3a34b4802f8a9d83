/*
 * Gives XmlBeans access to an XML integer simple type, adding int accessors on top of XmlInteger.
 * Instances come from the static Factory members: the nested class creates new values, parses them
 * from strings, files, URLs, streams, readers, StAX readers or DOM nodes, or builds one from a
 * Java object. Each path is keyed by the static type, which is resolved once at class
 * initialization through the SimpleTypeFactory field. The nested methods cast what they get back
 * to STFontFamily.
 */
package org.openxmlformats.schemas.spreadsheetml.x2006.main;

import javax.xml.stream.XMLStreamReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlInteger;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.SimpleTypeFactory;
import org.w3c.dom.Node;

public interface STFontFamily extends XmlInteger
{
    // XmlObject has a static Factory of its own; this field hides it, so that Factory here and in
    // callers means this type's factory (the same field POI's copy of this interface has).
    public static final SimpleTypeFactory<STFontFamily> Factory = new SimpleTypeFactory<>(TypeSystemHolder.typeSystem, "stfontfamily9c6ctype");

    /**
     * Has to stay below the Factory field, because interface fields initialize in textual order
     * and Factory would otherwise still be null here; the simple name Factory resolves to that
     * field rather than the nested class, since Java prefers a variable.
     */
    public static final SchemaType type = (SchemaType) Factory.getTypeLoader().resolveHandle("stfontfamily9c6ctype");
    
    /**
     * Exposes the integer as a Java int, alongside the BigInteger form that XmlInteger itself
     * offers.
     */
    int getIntValue();
    
    void setIntValue(int p0);
    
    public static final class Factory
    {
        /**
         * Holds the nested class's monitor only for this field read; the creation or parse call on
         * the returned loader happens after the lock is released.
         */
        private static synchronized TypeSystemHolder getTypeLoader() {
            return TypeSystemHolder.typeSystem;
        }
        
        /**
         * The one method here that skips getTypeLoader: it asks the SchemaType itself to turn the
         * given Java object into a value of this type, then casts the result.
         */
        public static STFontFamily newValue(final Object o) {
            return (STFontFamily)STFontFamily.type.newValue(o);
        }
        
        /**
         * Overloads without options pass null for XmlOptions, so each behaves like its partner
         * called with null options.
         */
        public static STFontFamily newInstance() {
            return (STFontFamily)getTypeLoader().newInstance(STFontFamily.type, null);
        }
        
        public static STFontFamily newInstance(final XmlOptions xmlOptions) {
            return (STFontFamily)getTypeLoader().newInstance(STFontFamily.type, xmlOptions);
        }
        
        /**
         * Each parse overload passes STFontFamily.type so the loader builds this simple type from
         * the source; malformed input is reported as XmlException, and the file, URL, stream and
         * reader forms may also throw IOException.
         */
        public static STFontFamily parse(final String s) throws XmlException {
            return (STFontFamily)getTypeLoader().parse(s, STFontFamily.type, null);
        }
        
        public static STFontFamily parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (STFontFamily)getTypeLoader().parse(s, STFontFamily.type, xmlOptions);
        }
        
        public static STFontFamily parse(final File file) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(file, STFontFamily.type, null);
        }
        
        public static STFontFamily parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(file, STFontFamily.type, xmlOptions);
        }
        
        public static STFontFamily parse(final URL url) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(url, STFontFamily.type, null);
        }
        
        public static STFontFamily parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(url, STFontFamily.type, xmlOptions);
        }
        
        public static STFontFamily parse(final InputStream inputStream) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(inputStream, STFontFamily.type, null);
        }
        
        public static STFontFamily parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(inputStream, STFontFamily.type, xmlOptions);
        }
        
        public static STFontFamily parse(final Reader reader) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(reader, STFontFamily.type, null);
        }
        
        public static STFontFamily parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (STFontFamily)getTypeLoader().parse(reader, STFontFamily.type, xmlOptions);
        }
        
        public static STFontFamily parse(final XMLStreamReader source) throws XmlException {
            return (STFontFamily)getTypeLoader().parse(source, STFontFamily.type, null);
        }
        
        public static STFontFamily parse(final XMLStreamReader source, final XmlOptions xmlOptions) throws XmlException {
            return (STFontFamily)getTypeLoader().parse(source, STFontFamily.type, xmlOptions);
        }
        
        public static STFontFamily parse(final Node node) throws XmlException {
            return (STFontFamily)getTypeLoader().parse(node, STFontFamily.type, null);
        }
        
        public static STFontFamily parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (STFontFamily)getTypeLoader().parse(node, STFontFamily.type, xmlOptions);
        }
        
        /**
         * Private, so the nested class serves only as a holder of static methods.
         */
        private Factory() {
        }
    }
}
