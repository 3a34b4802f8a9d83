/*
 * Checks Glide's ImageHeaderParserUtils with the default header parser. Image type and Exif
 * orientation are read from streams without mark support, from a ByteBuffer, and from file
 * descriptors wrapped in ParcelFileDescriptorRewinder. The PNG is made by compressing a 2x2
 * bitmap, and the JPEG is the fixed byte array below. The null-stream case must give -1, and an
 * empty parser list must give UNKNOWN.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageHeaderParserUtilsTest {
    private final List<ImageHeaderParser> parsers = Collections.<ImageHeaderParser>singletonList(new DefaultImageHeaderParser());
    /**
     * Array pool passed to the stream and descriptor forms of the utilities.
     */
    private final LruArrayPool pool = new LruArrayPool();

    /** SOI, then an APP1 Exif block whose one IFD entry is Orientation = 6 (rotate 90). */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
            'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};

    /**
     * The wrapped stream's markSupported returns false, so the utilities are tested on input they
     * cannot mark and reset directly.
     */
    private static InputStream noMark(byte[] b) {
        return new FilterInputStream(new ByteArrayInputStream(b)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void streamsAndBuffersAreAskedForTypeAndOrientation() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(ImageHeaderParser.ImageType.PNG_A, ImageHeaderParserUtils.getType(parsers, noMark(png.toByteArray()), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(JPEG)));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, noMark(JPEG), pool));
        // A null stream yields -1 rather than an exception.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, (InputStream) null, pool));
        // With no parsers to ask, the type falls back to UNKNOWN.
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(Collections.<ImageHeaderParser>emptyList(), noMark(JPEG), pool));
    }

    @Test
    public void fileDescriptorFormsReadTheFile() throws Exception {
        // Temporary file holding the same JPEG bytes, so the descriptor forms see the same input
        // as the stream forms.
        File f = File.createTempFile("exif", ".jpg");
        Files.write(f.toPath(), JPEG);
        // one descriptor per call (they are left open: closing one needs java.io opened to Robolectric)
        ParcelFileDescriptor a = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        ParcelFileDescriptor b = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, new ParcelFileDescriptorRewinder(a), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, new ParcelFileDescriptorRewinder(b), pool));
    }
}
