/*
 * Checks that EnumAdapter maps wire integers to the constants of a ValueEnum and back, and that
 * two adapters for one enum class are equal. It also checks that Preconditions.checkNotNull throws
 * NullPointerException carrying the given message.
 */
package app.wire;

import static org.junit.Assert.*;

import org.junit.Test;

public class EnumAdapterTest {

    public enum Level implements ValueEnum {
        LOW(1), HIGH(5);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants; returns null for a value that no constant holds.
         */
        public static Level fromValue(int value) {
            for (Level l : values()) if (l.value == value) return l;
            return null;
        }
    }

    @Test
    public void wireValuesMapToConstantsBothWays() throws Exception {
        EnumAdapter<Level> adapter = new EnumAdapter<Level>(Level.class);
        assertSame(Level.HIGH, adapter.fromValue(5));
        // 3 matches neither LOW(1) nor HIGH(5), so the adapter yields null rather than a constant.
        assertNull(adapter.fromValue(3));
        assertSame(Level.HIGH, adapter.decode(adapter.encode(Level.HIGH)));
        assertEquals(new EnumAdapter<Level>(Level.class), adapter);
        try {
            Preconditions.checkNotNull(null, "level");
            fail();
        } catch (NullPointerException e) {
            assertEquals("level", e.getMessage());
        }
    }
}
