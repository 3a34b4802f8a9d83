/*
 * Gives typed XmlBeans access to an XML object whose one value, val, has the STFontFamily schema
 * type. The accessors read and write val either as a plain int or as an STFontFamily object. The
 * static Factory members create or parse instances. Every creation path passes the static type,
 * which is resolved once at class initialization from a handle string through the Factory field's
 * type loader. The nested class's methods fetch the shared type system under a lock, then cast the
 * loader's result to CTFontFamily.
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
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.DocumentFactory;
import org.w3c.dom.Node;

public interface CTFontFamily extends XmlObject
{
    // XmlObject has a static Factory of its own; this field hides it, so that Factory here and in
    // callers means this type's factory (the same field POI's copy of this interface has).
    public static final DocumentFactory<CTFontFamily> Factory = new DocumentFactory<>(TypeSystemHolder.typeSystem, "ctfontfamily685ctype");

    /**
     * Must stay after the Factory field: interface fields initialize in textual order, so placed
     * earlier Factory would still be null here and class initialization would fail. Factory on
     * this line means the field, not the nested class, since Java prefers a variable when a simple
     * name could be either.
     */
    public static final SchemaType type = (SchemaType) Factory.getTypeLoader().resolveHandle("ctfontfamily685ctype");
    
    /**
     * getVal and setVal exchange the value as a plain int; xgetVal and xsetVal exchange it as the
     * STFontFamily schema object, for when the value must be handled as XML rather than as a
     * number.
     */
    int getVal();
    
    STFontFamily xgetVal();
    
    void setVal(int p0);
    
    void xsetVal(STFontFamily p0);
    
    public static final class Factory
    {
        /**
         * The lock, on the nested Factory class, covers only this read of the shared type system;
         * the newInstance or parse call made on the result runs after it is released.
         */
        private static synchronized TypeSystemHolder getTypeLoader() {
            return TypeSystemHolder.typeSystem;
        }
        
        /**
         * The overloads without options here all pass null as the XmlOptions argument, the same as
         * calling the matching overload with null.
         */
        public static CTFontFamily newInstance() {
            return (CTFontFamily)getTypeLoader().newInstance(CTFontFamily.type, null);
        }
        
        public static CTFontFamily newInstance(final XmlOptions xmlOptions) {
            return (CTFontFamily)getTypeLoader().newInstance(CTFontFamily.type, xmlOptions);
        }
        
        /**
         * Every parse overload hands its source to the type loader together with
         * CTFontFamily.type, and the cast relies on the loader returning that type; malformed XML
         * surfaces as XmlException.
         */
        public static CTFontFamily parse(final String s) throws XmlException {
            return (CTFontFamily)getTypeLoader().parse(s, CTFontFamily.type, null);
        }
        
        public static CTFontFamily parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (CTFontFamily)getTypeLoader().parse(s, CTFontFamily.type, xmlOptions);
        }
        
        public static CTFontFamily parse(final File file) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(file, CTFontFamily.type, null);
        }
        
        public static CTFontFamily parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(file, CTFontFamily.type, xmlOptions);
        }
        
        public static CTFontFamily parse(final URL url) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(url, CTFontFamily.type, null);
        }
        
        public static CTFontFamily parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(url, CTFontFamily.type, xmlOptions);
        }
        
        public static CTFontFamily parse(final InputStream inputStream) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(inputStream, CTFontFamily.type, null);
        }
        
        public static CTFontFamily parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(inputStream, CTFontFamily.type, xmlOptions);
        }
        
        public static CTFontFamily parse(final Reader reader) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(reader, CTFontFamily.type, null);
        }
        
        public static CTFontFamily parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (CTFontFamily)getTypeLoader().parse(reader, CTFontFamily.type, xmlOptions);
        }
        
        /**
         * Overloads taking XMLStreamReader declare only XmlException, unlike the stream, file and URL forms,
         * which also throw IOException.
         */
        public static CTFontFamily parse(final XMLStreamReader source) throws XmlException {
            return (CTFontFamily)getTypeLoader().parse(source, CTFontFamily.type, null);
        }
        
        public static CTFontFamily parse(final XMLStreamReader source, final XmlOptions xmlOptions) throws XmlException {
            return (CTFontFamily)getTypeLoader().parse(source, CTFontFamily.type, xmlOptions);
        }
        
        public static CTFontFamily parse(final Node node) throws XmlException {
            return (CTFontFamily)getTypeLoader().parse(node, CTFontFamily.type, null);
        }
        
        public static CTFontFamily parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (CTFontFamily)getTypeLoader().parse(node, CTFontFamily.type, xmlOptions);
        }
        
        /**
         * The private constructor keeps the nested class from being instantiated, so its methods
         * are reached only as statics.
         */
        private Factory() {
        }
    }
}
