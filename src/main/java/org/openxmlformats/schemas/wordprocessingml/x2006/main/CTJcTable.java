/*
 * Gives typed XmlBeans access to an XML object whose one value, val, has the STJcTable schema
 * type. The accessors move that value either as an STJcTable.Enum value or as an STJcTable XML
 * object. The static Factory members create or parse instances. The static type is resolved once
 * at class initialization via the Factory field's type loader and passed into every newInstance
 * and parse call, whose results the nested class casts to CTJcTable.
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main;

import javax.xml.stream.XMLStreamReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.DocumentFactory;
import org.w3c.dom.Node;

public interface CTJcTable extends XmlObject
{
    // XmlObject has a static Factory of its own; this field hides it, so that Factory here and in
    // callers means this type's factory (the same field POI's copy of this interface has).
    public static final DocumentFactory<CTJcTable> Factory = new DocumentFactory<>(TypeSystemHolder.typeSystem, "ctjctablefa9dtype");

    /**
     * Keep this after the Factory field: interface fields initialize in textual order, so Factory
     * is already set when this line reads it, and Java resolves the name to the field rather than
     * the nested class.
     */
    public static final SchemaType type = (SchemaType) Factory.getTypeLoader().resolveHandle("ctjctablefa9dtype");
    
    /**
     * getVal and setVal use the STJcTable.Enum value; xgetVal and xsetVal use the STJcTable schema
     * object itself.
     */
    STJcTable.Enum getVal();
    
    STJcTable xgetVal();
    
    void setVal(STJcTable.Enum p0);
    
    void xsetVal(STJcTable p0);
    
    public static final class Factory
    {
        /**
         * Synchronizes on the nested Factory class for this single read only; the returned loader
         * is used after the lock is released.
         */
        private static synchronized TypeSystemHolder getTypeLoader() {
            return TypeSystemHolder.typeSystem;
        }
        
        /**
         * Each overload without options passes null where its sibling passes the caller's
         * XmlOptions.
         */
        public static CTJcTable newInstance() {
            return (CTJcTable)getTypeLoader().newInstance(CTJcTable.type, null);
        }
        
        public static CTJcTable newInstance(final XmlOptions xmlOptions) {
            return (CTJcTable)getTypeLoader().newInstance(CTJcTable.type, xmlOptions);
        }
        
        /**
         * The string overloads parse XML text held in memory, so unlike the file, URL, stream and
         * reader overloads they declare no IOException.
         */
        public static CTJcTable parse(final String s) throws XmlException {
            return (CTJcTable)getTypeLoader().parse(s, CTJcTable.type, null);
        }
        
        public static CTJcTable parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (CTJcTable)getTypeLoader().parse(s, CTJcTable.type, xmlOptions);
        }
        
        public static CTJcTable parse(final File file) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(file, CTJcTable.type, null);
        }
        
        public static CTJcTable parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(file, CTJcTable.type, xmlOptions);
        }
        
        public static CTJcTable parse(final URL url) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(url, CTJcTable.type, null);
        }
        
        public static CTJcTable parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(url, CTJcTable.type, xmlOptions);
        }
        
        public static CTJcTable parse(final InputStream inputStream) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(inputStream, CTJcTable.type, null);
        }
        
        public static CTJcTable parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(inputStream, CTJcTable.type, xmlOptions);
        }
        
        public static CTJcTable parse(final Reader reader) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(reader, CTJcTable.type, null);
        }
        
        public static CTJcTable parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTJcTable)getTypeLoader().parse(reader, CTJcTable.type, xmlOptions);
        }
        
        /**
         * Parses from an XMLStreamReader source and declares only XmlException.
         */
        public static CTJcTable parse(final XMLStreamReader source) throws XmlException {
            return (CTJcTable)getTypeLoader().parse(source, CTJcTable.type, null);
        }
        
        public static CTJcTable parse(final XMLStreamReader source, final XmlOptions xmlOptions) throws XmlException {
            return (CTJcTable)getTypeLoader().parse(source, CTJcTable.type, xmlOptions);
        }
        
        /**
         * The DOM Node overloads parse an already built node tree and, like the string forms,
         * declare only XmlException.
         */
        public static CTJcTable parse(final Node node) throws XmlException {
            return (CTJcTable)getTypeLoader().parse(node, CTJcTable.type, null);
        }
        
        public static CTJcTable parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (CTJcTable)getTypeLoader().parse(node, CTJcTable.type, xmlOptions);
        }
        
        /**
         * The private constructor leaves the nested class usable only through its static methods.
         */
        private Factory() {
        }
    }
}
