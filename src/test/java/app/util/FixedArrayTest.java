/*
 * Tests FixedArray.fromList. The array keeps the list's elements as they were when it was built,
 * and a size that does not match the list is refused. The test changes the source list after
 * building the array and then checks that iteration still returns the original order.
 */
package app.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import items.Item;

public class FixedArrayTest {
    static class Cell implements Item {
    }

    @Test
    public void fromListChecksTheSizeAndIteratesACopy() {
        Cell a = new Cell(), b = new Cell();
        List<Cell> list = new ArrayList<Cell>(Arrays.asList(a, b));
        FixedArray<Cell> arr = FixedArray.fromList(0, 0, 1, 2, list, Cell.class);
        // After this change the list holds b, b. The array must still iterate as a, b.
        list.set(0, b);
        List<Cell> seen = new ArrayList<Cell>();
        for (Cell c : arr) seen.add(c);
        assertEquals(Arrays.asList(a, b), seen);
        try {
            // With 2, 2 in place of 1, 2, the size no longer fits the two-element list, and
            // fromList throws IllegalArgumentException.
            FixedArray.fromList(0, 0, 2, 2, list, Cell.class);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Array size mismatch.", e.getMessage());
        }
    }
}
