package packaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.openxml4j.opc.PackagePart;

/**
 * One part of an OOXML package.
 */
public class ContainerPart {
    public final PackagePart part;

    public ContainerPart(PackagePart part) {
        this.part = part;
    }

    public InputStream getInputStream() throws IOException {
        return part.getInputStream();
    }

    /**
     * Replaces the part's content with what is written.
     */
    public OutputStream getOutputStream() throws IOException {
        // Must come before getOutputStream, so the write starts from an empty part.
        part.clear();
        return part.getOutputStream();
    }
}
