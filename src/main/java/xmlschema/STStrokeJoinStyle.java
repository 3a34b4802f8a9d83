/*
 * Declares the XMLBeans type for a VML stroke join style. Its factory and schema type come from
 * the shared VML type system. Each value is a singleton held in one table, which maps between its
 * string and int forms.
 */
package xmlschema;

import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.impl.schema.SimpleTypeFactory;

import xmlschema.metadata.system.vmlparts.TypeSystemHolder;

/**
 * Join style of a VML stroke (ST_StrokeJoinStyle), namespace urn:schemas-microsoft-com:vml.
 */
public interface STStrokeJoinStyle extends org.apache.xmlbeans.XmlString {
    /**
     * Looks the type up in TypeSystemHolder's compiled system by its internal handle; the next
     * line reads its SchemaType from the factory.
     */
    SimpleTypeFactory<STStrokeJoinStyle> Factory = new SimpleTypeFactory<>(TypeSystemHolder.typeSystem, "ststrokejoinstyle3c13type");
    org.apache.xmlbeans.SchemaType type = Factory.getType();

    StringEnumAbstractBase getEnumValue();

    void setEnumValue(StringEnumAbstractBase e);

    /**
     * Each constant is fetched from the table below, so it is the same object that forString
     * returns later.
     */
    Enum ROUND = Enum.forString("round");
    Enum BEVEL = Enum.forString("bevel");
    Enum MITER = Enum.forString("miter");

    int INT_ROUND = Enum.INT_ROUND;
    int INT_BEVEL = Enum.INT_BEVEL;
    int INT_MITER = Enum.INT_MITER;

    /**
     * The values, each a singleton that compares with ==.
     */
    final class Enum extends StringEnumAbstractBase {
        private static final long serialVersionUID = 1L;

        static final int INT_ROUND = 1;
        static final int INT_BEVEL = 2;
        static final int INT_MITER = 3;

        /**
         * Holds the three values; forString and forInt both look them up here.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[]{
                new Enum("round", INT_ROUND),
                new Enum("bevel", INT_BEVEL),
                new Enum("miter", INT_MITER),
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
         * On deserialization, swaps in the table's instance for the same int, so == still works.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }
}
