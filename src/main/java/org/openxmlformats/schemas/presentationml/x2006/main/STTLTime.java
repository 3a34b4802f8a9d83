/*
 * Declares an XmlBeans simple type that is tied to a schema handle in POI's OOXML type system,
 * along with a nested static factory that creates and parses values of that type. Each factory
 * method except newValue gets the shared type system from TypeSystemHolder, passes STTLTime.type
 * as the expected schema type and casts the returned object. The overloads without an options
 * argument pass null options.
 */
package org.openxmlformats.schemas.presentationml.x2006.main;

import javax.xml.stream.XMLStreamReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.SimpleTypeFactory;
import org.w3c.dom.Node;

public interface STTLTime extends XmlAnySimpleType {
    // XmlObject has a static Factory of its own; this field hides it, so that Factory here and in
    // callers means this type's factory (the same field POI's copy of this interface has).
    public static final SimpleTypeFactory<STTLTime> Factory = new SimpleTypeFactory<>(TypeSystemHolder.typeSystem, "sttltime63f0type");

    /**
     * Resolves the same handle string that the SimpleTypeFactory field is built with, so both
     * refer to one schema type; every factory method relies on this value as its expected type.
     */
    final static SchemaType type = (SchemaType) Factory.getTypeLoader().resolveHandle("sttltime63f0type");

    public static final class Factory {
        /**
         * Synchronized static accessor; it returns the one shared type system rather than building
         * a loader per call.
         */
        private static synchronized TypeSystemHolder getTypeLoader() {
            return TypeSystemHolder.typeSystem;
        }

        public static STTLTime newInstance() {
            // Passing null options makes the loader use its default settings; the options overload
            // below forwards the caller's settings instead.
            return (STTLTime) getTypeLoader().newInstance(STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime newValue(Object value) {
            // Skips the loader and converts through the schema type itself, so the cast relies on
            // the type returning an STTLTime instance.
            return (STTLTime) STTLTime.type.newValue(value);
        }

        public static STTLTime parse(String xmlAsString) throws XmlException {
            // Invalid or mismatched XML surfaces as XmlException from the loader before the cast
            // is reached.
            return (STTLTime) getTypeLoader().parse(xmlAsString, STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime newInstance(XmlOptions options) {
            return (STTLTime) getTypeLoader().newInstance(STTLTime.type, options);
        }

        public static STTLTime parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (STTLTime) getTypeLoader().parse(xmlAsString, STTLTime.type, options);
        }

        public static STTLTime parse(File file) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(file, STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime parse(File file, XmlOptions options) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(file, STTLTime.type, options);
        }

        public static STTLTime parse(URL u) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(u, STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(u, STTLTime.type, options);
        }

        public static STTLTime parse(InputStream is) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(is, STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(is, STTLTime.type, options);
        }

        public static STTLTime parse(Reader r) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(r, STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (STTLTime) getTypeLoader().parse(r, STTLTime.type, options);
        }

        /**
         * Takes XMLStreamReader and throws only XmlException, not IOException, unlike the File, URL, stream
         * and Reader overloads.
         */
        public static STTLTime parse(XMLStreamReader sr) throws XmlException {
            return (STTLTime) getTypeLoader().parse(sr, STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (STTLTime) getTypeLoader().parse(sr, STTLTime.type, options);
        }

        public static STTLTime parse(Node node) throws XmlException {
            return (STTLTime) getTypeLoader().parse(node, STTLTime.type, (XmlOptions) null);
        }

        public static STTLTime parse(Node node, XmlOptions options) throws XmlException {
            return (STTLTime) getTypeLoader().parse(node, STTLTime.type, options);
        }

        /**
         * The private constructor keeps the factory purely static, so callers only ever reach it
         * through its static methods.
         */
        private Factory() {
        }
    }

    /**
     * Returns the instance's value typed only as Object, so callers must check its runtime class
     * before using it.
     */
    Object getObjectValue();

    /**
     * Accepts any Object; conversion to the schema's lexical form happens inside the
     * implementation.
     */
    void setObjectValue(Object value);

    SchemaType instanceType();
}
