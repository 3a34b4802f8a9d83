package pdf.filter;

import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * Decoder for one PDF stream filter; FilterRegistry maps each filter name to one.
 */
public interface StreamFilter {

    /**
     * @param data         the encoded bytes
     * @param filterName   the name the filter was found under
     * @param decodeParams the filter's DecodeParms entry, or null
     * @param streamDict   the dictionary of the stream being decoded, or null
     * @return the decoded bytes
     */
    byte[] decode(byte[] data, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict);
}
