/*
 * Bounded pool that reuses released objects and asks the factory for new ones when it is empty.
 * The items list is the lock for both acquire and release.
 */
package app.util2;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> {
    public final List<T> items;
    public final int capacity;
    public ObjectFactory<T> factory;

    public ObjectPool(ObjectFactory<T> factory, int capacity) {
        this.factory = factory;
        this.capacity = capacity;
        items = new ArrayList<>(capacity);
    }

    public void release(T object) {
        synchronized (items) {
            // Objects are dropped when the pool is full or already holds them; contains uses
            // equals.
            if (items.size() < capacity && !items.contains(object)) {
                items.add(object);
            }
        }
    }

    public T acquire() {
        T item = null;
        synchronized (items) {
            if (items.size() > 0) {
                item = items.remove(0);
            }
        }
        // The factory runs outside the lock; the pool never tracks objects that are currently
        // acquired.
        return item == null ? factory.create() : item;
    }
}
