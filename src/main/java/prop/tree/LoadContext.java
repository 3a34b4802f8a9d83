package prop.tree;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pdf.PdfException;
import wp.ObjectHandle;

/**
 * The document that values are loaded into: it numbers the objects registered in it and writes
 * each one to its output when the object is flushed.
 */
public class LoadContext {
    public final List<ObjectHandle> objects = new ArrayList<ObjectHandle>();
    /**
     * Where flushed objects are written; null keeps nothing.
     */
    public OutputStream output;

    public LoadContext() {
    }

    public LoadContext(OutputStream output) {
        this.output = output;
    }

    /**
     * Makes @param value an object of this context (numbered from 1), or returns its handle if it
     * already is one.
     */
    public ObjectHandle register(PropertyValue value) {
        // A value registered in another context gets a new handle here, and its handle field is
        // then pointed at this context.
        if (value.handle != null && value.handle.context == this) {
            return value.handle;
        }
        // Numbers follow registration order, generation 0: with three objects already held, the
        // next becomes 4.
        ObjectHandle h = new ObjectHandle(this, objects.size() + 1, 0, value);
        value.handle = h;
        objects.add(h);
        return h;
    }

    /**
     * Writes "n g obj ... endobj" to the output and lets the value go; a second flush does nothing.
     */
    public void flush(ObjectHandle h) {
        if (h.isFlushed()) {
            return;
        }
        // Without an output the object is still let go; only the writing is skipped.
        if (output != null) {
            // ISO-8859-1 writes each char below 256 as one byte.
            String text = h.number + " " + h.generation + " obj\n" + h.value + "\nendobj\n";
            try {
                output.write(text.getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                throw new PdfException("Cannot write object " + h.number + ".", e);
            }
        }
        // Only the value is dropped; the handle keeps its number, and resolve on a link to it
        // returns null from now on.
        h.value = null;
    }
}
