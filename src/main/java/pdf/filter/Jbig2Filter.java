package pdf.filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * JBIG2Decode filter. Like DctFilter and JpxFilter it does not decode into a bit map: the image data
 * is handed back as it is, still in JBIG2 format.
 */
public class Jbig2Filter implements StreamFilter {

    public static final Logger logger = LoggerFactory.getLogger(Jbig2Filter.class);

    @Override
    public byte[] decode(byte[] data, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        // The bytes come back unchanged, still JBIG2, and this message is logged at info level on
        // every call.
        logger.info("JBIG2Decode filter decoding into the bit map is not supported. The stream data would be left in JBIG2 format");
        return data;
    }
}
