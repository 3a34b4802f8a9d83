/*
 * Collects written bytes in a memory buffer, and on each flush or close appends them to the given
 * payload's body, creating the body if there is none. The buffer is then emptied. Bytes written
 * but not yet flushed do not appear in the payload.
 */
package io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PayloadOutputStream extends OutputStream {

    public ByteArrayOutputStream buffer;
    public Payload response;

    public PayloadOutputStream(Payload response) {
        this.response = response;
        buffer = new ByteArrayOutputStream();
    }

    @Override
    public void close() throws IOException {
        flush();
    }

    @Override
    public void flush() throws IOException {
        buffer.flush();
        // Append the buffered bytes to the existing body, or start a new one
        if (response.body != null) {
            // For example, a 3-byte body plus 2 buffered bytes gives a 5-byte array, with the old
            // bytes at 0..2 and the new ones at 3..4.
            byte[] body = new byte[response.body.length + buffer.size()];
            System.arraycopy(response.body, 0, body, 0, response.body.length);
            byte[] append = buffer.toByteArray();
            System.arraycopy(append, 0, body, response.body.length, append.length);
            response.body = body;
        } else
            response.body = buffer.toByteArray();
        // Without the reset, the next flush would append the same bytes a second time.
        buffer.reset();
    }

    @Override
    public void write(int b) {
        buffer.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        buffer.write(b, off, len);
    }

    @Override
    public void write(byte[] b) throws IOException {
        buffer.write(b);
    }

}
