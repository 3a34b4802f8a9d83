/*
 * Decodes FlateDecode data: a zlib Inflater writes into the stream that createOutputStream gives,
 * and applyPredictor then undoes any predictor. applyPredictor is static, which lets other filters
 * share it.
 */
package pdf.filter;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import pdf.PdfException;
import prop.tree.InMemoryFilter;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * FlateDecode filter: zlib inflate followed by the predictor named in DecodeParms. LzwFilter uses
 * the same predictor step.
 */
public class FlateFilter extends InMemoryFilter {

    @Override
    public byte[] decode(byte[] data, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        ByteArrayOutputStream out = createOutputStream(streamDict);
        // The default Inflater expects the zlib header and checksum around the deflate data.
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // With no output and no input left, or with a preset dictionary that is never
                // supplied, inflate would return 0 forever; this check ends the loop.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    // The data ended before the end of the deflate stream: keep what was decoded.
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new PdfException("FlateDecode: invalid compressed data.", e);
        } finally {
            // end frees the Inflater's native memory, also when an exception is thrown.
            inflater.end();
        }
        return applyPredictor(out.toByteArray(), decodeParams);
    }

    /**
     * Undoes the predictor of DecodeParms: 1 (none), 2 (TIFF, 8 bits per component) or 10 and up
     * (PNG, each row led by its filter type byte). Without a parameter dictionary the data is
     * returned as it is.
     */
    public static byte[] applyPredictor(byte[] data, PropertyValue decodeParams) {
        if (!(decodeParams instanceof PropertyMap)) {
            return data;
        }
        PropertyMap parms = (PropertyMap) decodeParams;
        // A missing Predictor, or a value below 2, leaves the data unchanged.
        int predictor = intOr(parms, PropertyKey.PREDICTOR, 1);
        if (predictor < 2) {
            return data;
        }
        int colors = intOr(parms, PropertyKey.COLORS, 1);
        int bpc = intOr(parms, PropertyKey.BITS_PER_COMPONENT, 8);
        int columns = intOr(parms, PropertyKey.COLUMNS, 1);
        // With Colors 3 and BitsPerComponent 8, this is 3. It never drops below 1, so for sub-byte
        // samples "left" means the previous byte.
        int bytesPerPixel = Math.max(1, colors * bpc / 8);
        // This rounds up to whole bytes: Colors 1, BitsPerComponent 1 and Columns 10 give (10 + 7)
        // / 8 = 2.
        int rowLength = (colors * bpc * columns + 7) / 8;

        if (predictor == 2) {
            if (bpc != 8) {
                throw new PdfException("TIFF predictor supports 8 bits per component only.");
            }
            byte[] out = data.clone();
            // A trailing partial row is kept undecoded in the copy.
            for (int row = 0; row + rowLength <= out.length; row += rowLength) {
                for (int i = bytesPerPixel; i < rowLength; i++) {
                    // Byte addition wraps modulo 256, as the TIFF difference requires.
                    out[row + i] += out[row + i - bytesPerPixel];
                }
            }
            return out;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        // prior starts out all zero, so the first row sees 0 for up and for upLeft.
        byte[] prior = new byte[rowLength];
        byte[] current = new byte[rowLength];
        int pos = 0;
        // A trailing partial row is dropped.
        while (pos + 1 + rowLength <= data.length) {
            // Any predictor above 2 takes this path. The type byte at the start of each row, not
            // the Predictor value, picks the filter.
            int filter = data[pos++] & 0xff;
            System.arraycopy(data, pos, current, 0, rowLength);
            pos += rowLength;
            for (int i = 0; i < rowLength; i++) {
                // Left neighbours are read from current, which has already been decoded up to i,
                // because the loop runs left to right in place.
                int left = i >= bytesPerPixel ? current[i - bytesPerPixel] & 0xff : 0;
                int up = prior[i] & 0xff;
                int upLeft = i >= bytesPerPixel ? prior[i - bytesPerPixel] & 0xff : 0;
                switch (filter) {
                    case 0:
                        break;
                    case 1:
                        current[i] += (byte) left;
                        break;
                    case 2:
                        current[i] += (byte) up;
                        break;
                    case 3:
                        // The neighbours are unsigned here, so left 200 and up 100 average to 150,
                        // not a negative value.
                        current[i] += (byte) ((left + up) / 2);
                        break;
                    case 4:
                        current[i] += (byte) paeth(left, up, upLeft);
                        break;
                    default:
                        throw new PdfException("PNG filter unknown.");
                }
            }
            out.write(current, 0, rowLength);
            // The two buffers are swapped instead of reallocated; the next arraycopy overwrites
            // the stale bytes.
            byte[] t = prior;
            prior = current;
            current = t;
        }
        return out.toByteArray();
    }

    private static int paeth(int a, int b, int c) {
        // Paeth returns the neighbour closest to a + b - c, with ties going to a, then b. For
        // a=10, b=20, c=15, p is 15, pa=5, pb=5 and pc=0, so it returns c.
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        if (pa <= pb && pa <= pc) {
            return a;
        }
        return pb <= pc ? b : c;
    }

    private static int intOr(PropertyMap map, PropertyKey key, int fallback) {
        Integer v = map.getInteger(key);
        // A key that is absent from the map yields the fallback.
        return v == null ? fallback : v;
    }
}
