package xmlschema.metadata.system.vmlparts;

import org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl;

/**
 * The compiled type system of the VML drawing parts (xmldoc.*, xmlschema.*, shapes.*), read from the
 * .xsb files beside this class (sources in src/main/xsd/vmlparts).
 */
public final class TypeSystemHolder extends SchemaTypeSystemImpl {
    /**
     * Created when the class loads. All schema types of these parts resolve through this single
     * instance.
     */
    public static final TypeSystemHolder typeSystem = new TypeSystemHolder();

    private TypeSystemHolder() {
        super(TypeSystemHolder.class);
    }
}
