package xmlschema;

import xmlschema.metadata.system.vmlparts.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

/**
 * The type field is resolved once, when the interface loads. Every newInstance call depends on it,
 * and null options mean default options.
 */
public interface CTGroup  extends XmlObject {

    CTShapetype getShapetype();

    final class TypeFactory {
        /**
         * Returns the static typeSystem field of the VML parts' TypeSystemHolder.
         */
        public static synchronized TypeSystemHolder getTypeSystemHolder() {
            return TypeSystemHolder.typeSystem;
        }

        public static CTGroup newInstance() {
            // Creates a CTGroup of the resolved type.
            return (CTGroup)getTypeSystemHolder().newInstance(CTGroup.type, null);
        }

        public static TypeSystemHolder getTypeSystem() {
            return getTypeSystemHolder();
        }
    }

    /**
     * Resolved by handle name once, when the interface loads. newInstance depends on it for every
     * call.
     */
    static final SchemaType type = (SchemaType)TypeFactory.getTypeSystem().resolveHandle("ctgroup2b13type");
}
