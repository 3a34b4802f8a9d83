/*
 * Binds one chart schema type through XMLBeans, whose only content is a val value of the
 * STErrValType enumeration. The accessors read and write that value either as an enum constant or
 * as an XML-typed object, test whether it is present, and remove it. The type handle is resolved
 * from the shared type system by a handle string. The nested Factory class creates and parses
 * instances, and each of its methods passes this type and either null or the caller's options to
 * that type system.
 */
package org.openxmlformats.schemas.drawingml.x2006.chart;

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

public interface CTErrValType extends XmlObject
{
    // XmlObject has a static Factory of its own; this field hides it, so that Factory here and in
    // callers means this type's factory (the same field POI's copy of this interface has).
    public static final DocumentFactory<CTErrValType> Factory = new DocumentFactory<>(TypeSystemHolder.typeSystem, "cterrvaltyped0e6type");

    /**
     * The handle string here matches the one given to the factory field. In an expression, Java
     * prefers a variable over a type with the same name, so Factory here is the DocumentFactory
     * field. That field must therefore be initialised first, which its earlier position in the
     * interface ensures.
     */
    public static final SchemaType type = (SchemaType) Factory.getTypeLoader().resolveHandle("cterrvaltyped0e6type");
    
    /**
     * getVal returns the value as an enum constant, while xgetVal returns the same value as an XML
     * object.
     */
    STErrValType.Enum getVal();
    
    STErrValType xgetVal();
    
    /**
     * isSetVal together with unsetVal lets callers tell an absent val from one that is present.
     */
    boolean isSetVal();
    
    void setVal(STErrValType.Enum val);
    
    /**
     * xsetVal takes the XML-typed form, mirroring xgetVal, whereas setVal takes an enum constant.
     */
    void xsetVal(STErrValType stErrValType);
    
    void unsetVal();
    
    /**
     * Every member of this class is static and resolves to the type system held by
     * TypeSystemHolder.
     */
    public static final class Factory
    {
        /**
         * Because the method is static and synchronized, calls lock the Factory class object. It
         * returns the type system that every method below uses.
         */
        private static synchronized TypeSystemHolder getTypeLoader() {
            return TypeSystemHolder.typeSystem;
        }
        
        /**
         * Passing null options makes the type system use its defaults, and the one-argument
         * overloads below do the same.
         */
        public static CTErrValType newInstance() {
            return (CTErrValType)getTypeLoader().newInstance(CTErrValType.type, null);
        }
        
        public static CTErrValType newInstance(final XmlOptions xmlOptions) {
            return (CTErrValType)getTypeLoader().newInstance(CTErrValType.type, xmlOptions);
        }
        
        /**
         * The string overloads declare only XmlException, because no I/O source is opened.
         */
        public static CTErrValType parse(final String s) throws XmlException {
            return (CTErrValType)getTypeLoader().parse(s, CTErrValType.type, null);
        }
        
        public static CTErrValType parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (CTErrValType)getTypeLoader().parse(s, CTErrValType.type, xmlOptions);
        }
        
        /**
         * The File, URL, InputStream and Reader overloads also declare IOException for failures
         * while reading the source.
         */
        public static CTErrValType parse(final File file) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(file, CTErrValType.type, null);
        }
        
        public static CTErrValType parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(file, CTErrValType.type, xmlOptions);
        }
        
        public static CTErrValType parse(final URL url) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(url, CTErrValType.type, null);
        }
        
        public static CTErrValType parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(url, CTErrValType.type, xmlOptions);
        }
        
        public static CTErrValType parse(final InputStream inputStream) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(inputStream, CTErrValType.type, null);
        }
        
        public static CTErrValType parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(inputStream, CTErrValType.type, xmlOptions);
        }
        
        public static CTErrValType parse(final Reader reader) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(reader, CTErrValType.type, null);
        }
        
        public static CTErrValType parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTErrValType)getTypeLoader().parse(reader, CTErrValType.type, xmlOptions);
        }
        
        /**
         * Variant for XMLStreamReader sources; unlike the file, URL, stream and reader overloads it declares
         * no IOException.
         */
        public static CTErrValType parse(final XMLStreamReader source) throws XmlException {
            return (CTErrValType)getTypeLoader().parse(source, CTErrValType.type, null);
        }
        
        public static CTErrValType parse(final XMLStreamReader source, final XmlOptions xmlOptions) throws XmlException {
            return (CTErrValType)getTypeLoader().parse(source, CTErrValType.type, xmlOptions);
        }
        
        /**
         * Parses an existing DOM node as this type instead of reading text.
         */
        public static CTErrValType parse(final Node node) throws XmlException {
            return (CTErrValType)getTypeLoader().parse(node, CTErrValType.type, null);
        }
        
        public static CTErrValType parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (CTErrValType)getTypeLoader().parse(node, CTErrValType.type, xmlOptions);
        }
        
        /**
         * The private constructor stops instances from being made, since the class holds only
         * static methods.
         */
        private Factory() {
        }
    }
}
