/*
 * Tests two utilities: ObjectPool as a bounded stack, and ImageMatrix as the scale and offset math
 * for ImageView scale types. For ImageMatrix, the expected numbers fit reading the arguments as a
 * 200 x 100 view and a 100 x 100 drawable (100 x 50 in the FIT_XY case).
 */
package app.util2;

import static org.junit.Assert.*;

import android.widget.ImageView;

import org.junit.Test;

public class Util2Test {

    @Test
    public void objectPoolIsAFixedSizeStack() {
        // Capacity 1, so a single release fills the pool.
        ObjectPool<Object> p = new ObjectPool<Object>(1);
        Object a = new Object();
        assertTrue(p.release(a));
        assertTrue(p.isInPool(a));
        // When the pool is full, release returns false. Releasing an object that is already in the
        // pool throws.
        assertFalse(p.release(new Object()));
        try {
            p.release(a);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertSame(a, p.acquire());
        // acquire returns the last object released, and null once the pool is empty.
        assertNull(p.acquire());
        try {
            new ObjectPool<Object>(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void scaleTypesGiveScaleAndOffset() {
        ImageMatrix m = new ImageMatrix();
        // Center crop takes max(200/100, 100/100) = 2, so the drawable becomes 200 x 200 and is
        // shifted up by (100 - 200) / 2 = -50.
        m.applyScaleType(200, 100, 100, 100, ImageView.ScaleType.CENTER_CROP);
        assertEquals(2f, m.getScaleX(), 1e-6);
        assertEquals(-50f, m.getTranslateY(), 1e-6);
        assertTrue(m.isWidthLimited());

        // Fit center takes min(2, 1) = 1, so the drawable stays 100 wide and is centred with (200
        // - 100) / 2 = 50.
        m.applyScaleType(200, 100, 100, 100, ImageView.ScaleType.FIT_CENTER);
        assertEquals(1f, m.getScaleY(), 1e-6);
        assertEquals(50f, m.getTranslateX(), 1e-6);
        assertFalse(m.isWidthLimited());

        // Fit XY scales each axis on its own: 200/100 = 2 and 100/50 = 2.
        m.applyScaleType(200, 100, 100, 50, ImageView.ScaleType.FIT_XY);
        assertEquals(2f, m.getScaleX(), 1e-6);
        assertEquals(2f, m.getScaleY(), 1e-6);

        // a zero size leaves the last result
        m.applyScaleType(0, 100, 100, 50, ImageView.ScaleType.CENTER);
        assertEquals(2f, m.getScaleY(), 1e-6);
        try {
            // A null scale type is not accepted and throws NullPointerException.
            m.applyScaleType(1, 1, 1, 1, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
