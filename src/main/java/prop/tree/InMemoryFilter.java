package prop.tree;

import java.io.ByteArrayOutputStream;

import pdf.filter.StreamFilter;

/**
 * Base of the stream filters that decode into memory.
 */
public abstract class InMemoryFilter implements StreamFilter {

    /**
     * A fresh buffer for the decoded data of the stream with the given dictionary (which may be
     * null); its Length entry, when present, gives the starting capacity.
     */
    public ByteArrayOutputStream createOutputStream(PropertyMap streamDict) {
        Integer length = streamDict == null ? null : streamDict.getInteger(PropertyKey.LENGTH);
        // A missing, zero or negative Length falls back to 32. This is only the starting capacity;
        // the buffer still grows past it.
        return new ByteArrayOutputStream(length != null && length > 0 ? length : 32);
    }
}
