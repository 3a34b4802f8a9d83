package app.util2;

/**
 * Object Pool implementation
 *
 * @param <T> the type of elements available in the pool
 */
public class ObjectPool<T> {
    /**
     * Slots 0 to size-1 hold pooled objects; slots at or above size are always null.
     */
    public final Object[] pool;
    public int size;

    /**
     * Rejects zero or negative sizes because the backing array is fixed at this length.
     */
    public ObjectPool(int maxPoolSize) {
        if (!(maxPoolSize > 0)) {
            throw new IllegalArgumentException("The max pool size must be > 0".toString());
        }
        this.pool = new Object[maxPoolSize];
    }

    /**
     * Acquire an object from the pool.
     * <p>
     * Returns null if no object is available.
     */
    @SuppressWarnings("unchecked")
    public T acquire() {
        // Hands out the most recently released object, so the pool behaves as a stack.
        if (size > 0) {
            int lastPooledIndex = size - 1;
            T instance = (T) pool[lastPooledIndex];
            // Clears the slot so the pool stops referencing an object it handed out.
            pool[lastPooledIndex] = null;
            size--;

            return instance;
        }

        return null;
    }

    /**
     * Release an object to the pool.
     *
     * @return Returns true if the element was added to the pool.
     * Returns false if the pool is full.
     */
    public boolean release(T instance) {
        // Releasing the same instance twice throws, since it could then be acquired twice.
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!".toString());
        } else if (size < pool.length) {
            pool[size] = instance;
            size++;

            return true;
        }

        return false;
    }

    /**
     * Compares by identity, not equals, and scans linearly across only the filled slots.
     */
    public final boolean isInPool(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }

        return false;
    }
}
