/*
 * Exercises the pools' acquire and release contract: a fixed capacity, last-in-first-out reuse,
 * and ObjectPool refusing a second release of an instance it already holds.
 */
package pool;

import static org.junit.Assert.*;

import org.junit.Test;

public class PoolTest {

    @Test
    public void lifoAcquireReleaseWithinTheLimit() {
        Pool<Object> p = new SynchronizedPool<Object>(2);
        Object a = new Object(), b = new Object(), c = new Object();
        assertNull(p.acquire());
        assertTrue(p.release(a));
        assertTrue(p.release(b));
        // Capacity 2 is already filled by a and b, so the third release returns false and the pool
        // does not grow.
        assertFalse(p.release(c));
        assertSame(b, p.acquire());
        assertSame(a, p.acquire());
        assertNull(p.acquire());
    }

    @Test
    public void doubleReleaseAndBadSizeAreRefused() {
        ObjectPool<String> p = new ObjectPool<String>(1);
        String s = new String("s");
        p.release(s);
        assertTrue(p.contains(s));
        // contains compares by identity, so an equal but distinct String is not found.
        assertFalse(p.contains(new String("s")));
        try {
            p.release(s);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Already in the pool!", e.getMessage());
        }
        try {
            new ObjectPool<String>(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
