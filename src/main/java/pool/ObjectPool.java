/*
 * Fixed-capacity pool kept as a stack in items: release pushes, acquire pops the most recent, e.g.
 * after releasing a then b, acquire returns b and size drops to 1.
 */
package pool;

public class ObjectPool<T> implements Pool<T> {
    public final Object[] items;
    public int size;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        items = new Object[maxSize];
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        if (size > 0) {
            final int lastIndex = size - 1;
            T instance = (T) items[lastIndex];
            // clear the slot so the pool does not keep a reference
            items[lastIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(T object) {
        // Duplicate check is by identity and scans every held item.
        if (contains(object)) {
            throw new IllegalStateException("Already in the pool!");
        }

        // When full, the object is not stored and false is returned.
        if (size < items.length) {
            items[size++] = object;
            return true;
        }

        return false;
    }

    public final boolean contains(T object) {
        for (int i = 0; i < size; i++) {
            if (items[i] == object) {
                return true;
            }
        }

        return false;
    }
}
