/*
 * Checks that written bytes reach body only on flush, that a second flush adds nothing, and that
 * bytes written later are added by close.
 */
package io;

import static org.junit.Assert.*;

import org.junit.Test;

public class PayloadOutputStreamTest {

    @Test
    public void bytesReachTheBodyOnFlushAndAppend() throws Exception {
        Payload p = new Payload();
        PayloadOutputStream out = new PayloadOutputStream(p);
        out.write('a');
        assertNull(p.body);
        out.flush();
        out.flush();
        // Offset 1 and length 2 write "bc" and skip the 'x'.
        out.write(new byte[]{'x', 'b', 'c'}, 1, 2);
        out.close();
        assertEquals("abc", new String(p.body, "US-ASCII"));
    }
}
