/*
 * Defines the XMLBeans schema type for ST_ConnectType and its four allowed values. Each value
 * exists once, in the Enum table. The interface constants point at those instances, so values
 * compare with == and switch on INT_ codes.
 */
package shapes;

import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.impl.schema.SimpleTypeFactory;

import xmlschema.metadata.system.vmlparts.TypeSystemHolder;

/**
 * How connectors attach to a VML shape path (ST_ConnectType), namespace urn:schemas-microsoft-com:office:office.
 */
public interface STConnectType extends org.apache.xmlbeans.XmlString {
    /**
     * Looks up the compiled schema type by its internal name in the shared type system; type is
     * taken from it when the interface is initialised.
     */
    SimpleTypeFactory<STConnectType> Factory = new SimpleTypeFactory<>(TypeSystemHolder.typeSystem, "stconnecttype97adtype");
    org.apache.xmlbeans.SchemaType type = Factory.getType();

    StringEnumAbstractBase getEnumValue();

    void setEnumValue(StringEnumAbstractBase e);

    /**
     * Each constant is the instance from the table, so == holds with values that forString
     * returns.
     */
    Enum NONE = Enum.forString("none");
    Enum RECT = Enum.forString("rect");
    Enum SEGMENTS = Enum.forString("segments");
    Enum CUSTOM = Enum.forString("custom");

    int INT_NONE = Enum.INT_NONE;
    int INT_RECT = Enum.INT_RECT;
    int INT_SEGMENTS = Enum.INT_SEGMENTS;
    int INT_CUSTOM = Enum.INT_CUSTOM;

    /**
     * The values, each a singleton that compares with ==.
     */
    final class Enum extends StringEnumAbstractBase {
        private static final long serialVersionUID = 1L;

        /**
         * The codes run from 1 to 4 and match the order of the table entries.
         */
        static final int INT_NONE = 1;
        static final int INT_RECT = 2;
        static final int INT_SEGMENTS = 3;
        static final int INT_CUSTOM = 4;

        /**
         * Holds the only instances, keyed by both string and code.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[]{
                new Enum("none", INT_NONE),
                new Enum("rect", INT_RECT),
                new Enum("segments", INT_SEGMENTS),
                new Enum("custom", INT_CUSTOM),
        });

        private Enum(String s, int i) {
            super(s, i);
        }

        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * Deserialisation returns the table's instance for the stored code, so == comparison still
         * holds afterwards.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }
}
