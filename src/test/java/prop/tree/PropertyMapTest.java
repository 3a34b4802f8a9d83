/*
 * Covers PropertyMap's typed getters, links resolved through a LoadContext, deep extraction, and
 * merging values into another context whose objects flush then writes as numbered objects.
 */
package prop.tree;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

public class PropertyMapTest {
    private static final PropertyKey A = new PropertyKey("A");
    private static final PropertyKey B = new PropertyKey("B");

    @Test
    public void typedGettersCheckTheKindAndFollowLinks() {
        LoadContext doc = new LoadContext();
        PropertyMap inner = new PropertyMap();
        doc.register(inner);
        PropertyMap m = new PropertyMap();
        m.put(A, new NumberValue(2.5));
        m.put(B, new BoolValue(true));
        m.put(PropertyKey.TYPE, PropertyKey.FONT_DESCRIPTOR);
        // The entry stored here is the link, not the map itself. getMap later resolves it back to
        // the same inner instance.
        m.put(PropertyKey.FONT_DESCRIPTOR, inner.getLink());
        m.put(PropertyKey.WIDTHS, new ArrayValue(Arrays.asList(new NumberValue(1), new NumberValue(2))));

        // The number getters convert, so 2.5 gives 2 from getInteger. getBoolean on a number gives
        // null instead of converting.
        assertEquals(Integer.valueOf(2), m.getInteger(A));
        assertEquals(2.5f, m.getFloat(A), 0f);
        assertNull(m.getBoolean(A));
        assertTrue(m.getBoolean(B));
        assertEquals(PropertyKey.FONT_DESCRIPTOR, m.getKey(PropertyKey.TYPE));
        assertSame(inner, m.getMap(PropertyKey.FONT_DESCRIPTOR));
        // With false, lookup returns the stored entry without following the link, and the test
        // pins that entry's type code.
        assertEquals(5, m.lookup(PropertyKey.FONT_DESCRIPTOR, false).getType());
        assertEquals(2, m.getArray(PropertyKey.WIDTHS).size());
        assertNull(m.getText(A));
        assertNull(m.getList(A));
        // Keys come out in name order, not in insertion order. The linked map prints as its
        // reference "1 0 R" because it was the first object registered.
        assertEquals("<</A 2.5 /B true /FontDescriptor 1 0 R /Type /FontDescriptor /Widths [1 2 ] >>", m.toString());
    }

    @Test
    public void extractClonesDeeplyWithoutTheKeysAndKeepsTheOriginal() {
        PropertyMap m = new PropertyMap();
        ArrayValue arr = new ArrayValue();
        arr.add(new NumberValue(1));
        m.put(A, arr);
        m.put(B, new TextValue("x(y)"));
        // extract returns a copy without the listed keys. The checks below show the array is
        // cloned rather than shared and the source keeps both entries.
        PropertyMap c = m.extract(Arrays.asList(B));
        assertEquals(2, m.size());
        assertFalse(c.containsKey(B));
        assertNotSame(arr, c.getArray(A));
        c.getArray(A).add(new NumberValue(2));
        assertEquals(1, arr.size());
        assertEquals("(x\\(y\\))", m.getText(B).toString());

        // values(true) is a read-only view. After release the view still reports both values, so
        // release does not empty a view already taken.
        Collection<PropertyValue> ro = m.values(true);
        try {
            ro.clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        m.release();
        assertEquals(2, ro.size());
    }

    @Test
    public void mergeLoadsIntoAContextAndFlushWritesTheObject() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LoadContext src = new LoadContext();
        LoadContext dst = new LoadContext(out);
        PropertyMap shared = new PropertyMap();
        shared.put(A, new NumberValue(7));
        src.register(shared);
        PropertyMap from = new PropertyMap();
        from.put(A, shared);

        PropertyMap to = new PropertyMap();
        // merge copies a value registered in another context into dst. The copy gets dst as its
        // container and takes the first object number there.
        to.merge(from, dst);
        PropertyMap copied = to.getMap(A);
        assertNotSame(shared, copied);
        assertSame(dst, copied.getContainer());
        assertEquals("1 0 R", copied.getLink().toString());

        copied.flush();
        assertEquals("1 0 obj\n<</A 7 >>\nendobj\n", out.toString());
        assertTrue(copied.handle().isFlushed());
        // The top-level map was never registered anywhere, so it has no link.
        assertNull(to.getLink());
    }
}
