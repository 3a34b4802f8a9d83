/*
 * Checks that the pattern stays verbatim until withArguments fills {} left to right. Extra
 * placeholders stay as they are, and null is printed as "null". toArgArray returns the last
 * arguments given and throws NullPointerException when none were set.
 */
package formatting;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormattedExceptionTest {

    @Test
    public void argumentsFillThePlaceholders() {
        FormattedException e = new FormattedException("file {} has {} pages, not {}", new RuntimeException());
        assertEquals("file {} has {} pages, not {}", e.getMessage());
        assertEquals("file a.pdf has 3 pages, not {}", e.withArguments("a.pdf", 3).getMessage());
        // The cast makes null a single argument; otherwise the varargs array itself would be null.
        assertEquals("file null has {} pages, not {}", e.withArguments((Object) null).getMessage());
        assertArrayEquals(new Object[]{null}, e.toArgArray());
        try {
            new FormattedException("x").toArgArray();
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
