/*
 * Makes ObjectPool usable across threads by running acquire and release under one lock, so
 * release's duplicate check and store happen together.
 */
package pool;

public class SynchronizedPool<T> extends ObjectPool<T> {
    public final Object lock = new Object();

    public SynchronizedPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T object) {
        synchronized (lock) {
            return super.release(object);
        }
    }
}
