package pdf.filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * CCITTFaxDecode filter. Like DctFilter and JpxFilter it does not decode into a bit map: the image data
 * is handed back as it is, still in CCITT fax format.
 */
public class CcittFaxFilter implements StreamFilter {

    public static final Logger logger = LoggerFactory.getLogger(CcittFaxFilter.class);

    @Override
    public byte[] decode(byte[] data, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        logger.info("CCITTFaxDecode filter decoding into the bit map is not supported. The stream data would be left in CCITT fax format");
        // The same array comes back, not a copy, still CCITT-encoded.
        return data;
    }
}
