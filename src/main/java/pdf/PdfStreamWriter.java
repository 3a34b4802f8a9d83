package pdf;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where a PDF document goes: the stream its bytes are written to when the document is closed.
 */
public class PdfStreamWriter extends FilterOutputStream {

    public PdfStreamWriter(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // FilterOutputStream's own version writes one byte at a time; this passes the whole range
        // on in one call.
        out.write(b, off, len);
    }
}
