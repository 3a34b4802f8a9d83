package xmlschema;

import xmlschema.metadata.system.vmlparts.TypeSystemHolder;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface ChartTypeAccess  extends XmlObject {

    ExternalDataElement getGroupElement();

    final class TypeFactory {
        /**
         * Returns the static typeSystem field of the VML parts' TypeSystemHolder.
         */
        public static synchronized TypeSystemHolder getTypeSystemHolder() {
            return TypeSystemHolder.typeSystem;
        }

        public static ChartTypeAccess newInstance2() {
            return (ChartTypeAccess)getTypeSystemHolder().newInstance(ChartTypeAccess.chartSpaceType, null);
        }

        public static TypeSystemHolder getTypeSystem() {
            return getTypeSystemHolder();
        }
    }

    /**
     * Resolved by handle name once, when the interface loads. newInstance2 depends on it for every
     * call.
     */
    static final SchemaType chartSpaceType = (SchemaType)TypeFactory.getTypeSystem().resolveHandle("ctgroup2b13type");
}
