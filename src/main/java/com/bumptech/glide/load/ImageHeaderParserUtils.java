/*
 * Asks an ordered list of header parsers, one at a time, for an image's orientation or type. It
 * returns the first answer that is not the unknown value, or the unknown value when no parser
 * knows or the list is empty. Stream input is marked once and reset after each parser, so all
 * parsers start from the same byte; a stream that cannot mark is first wrapped in a buffering
 * stream given the array pool. Descriptor input instead opens a fresh buffered stream for each
 * parser over a rewound descriptor. The ByteBuffer variant hands the same buffer to each parser in
 * turn.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    /**
     * A null stream returns UNKNOWN_ORIENTATION before any wrapping or marking. An exception from
     * a parser propagates, but only after the reset in the finally block has run.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        int orientation;
        if (inputStream == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // Replaying the header for each parser needs mark and reset, so a stream without mark
        // support is wrapped, and the wrapper is given arrayPool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Parsers must read no more than this limit past the mark, or the reset that follows may
        // fail under the InputStream contract.
        inputStream.mark(5242880);
        for (int i = 0; i < list.size(); i++) {
            // Every parser reads from the marked position, so rewind after each attempt.
            try {
                orientation = list.get(i).getOrientation(inputStream, arrayPool);
            } finally {
                inputStream.reset();
            }
            // List order is priority: with parsers A and B, B is asked only if A returns
            // UNKNOWN_ORIENTATION.
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * Same mark-and-reset scheme as getOrientation, but each parser is asked for an ImageType and
     * is not handed the pool.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        for (int i = 0; i < list.size(); i++) {
            ImageHeaderParser.ImageType type;
            try {
                type = list.get(i).getType(inputStream);
            } finally {
                inputStream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * There is no mark or reset here, so each parser gets the same ByteBuffer object in whatever
     * state the previous parser left it.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        for (int i = 0; i < list.size(); i++) {
            ImageHeaderParser.ImageType type = list.get(i).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * File descriptor variant, which Glide's own decoders call: the descriptor is rewound before
     * each parser and after the last one. The stream over it is not closed, since the descriptor
     * belongs to the caller.
     */
    public static int getOrientation(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) throws IOException {
        // Each pass builds its own buffered stream on the descriptor that rewindAndGet has just
        // rewound, so no parser depends on where the last one stopped reading.
        for (int i = 0; i < list.size(); i++) {
            RecyclableBufferedInputStream is = null;
            try {
                is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                int orientation = list.get(i).getOrientation(is, arrayPool);
                if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                    return orientation;
                }
            } finally {
                if (is != null) {
                    // Runs in finally, so the stream is released on the early return and when a
                    // parser throws.
                    is.release();
                }
                // Because this rewind sits in finally, it also runs after a found orientation is
                // returned, not only between parsers.
                rewinder.rewindAndGet();
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * File descriptor variant of getType, with the same rewinding as getOrientation above.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) throws IOException {
        // Same per-parser pattern as the descriptor orientation loop; the first known ImageType
        // wins.
        for (int i = 0; i < list.size(); i++) {
            RecyclableBufferedInputStream is = null;
            try {
                is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                ImageHeaderParser.ImageType type = list.get(i).getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                if (is != null) {
                    is.release();
                }
                rewinder.rewindAndGet();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
