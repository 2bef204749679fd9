package app.util2;

/** An object factory. */
public interface ObjectFactory<T> {
    /**
     * ObjectPool calls this whenever acquire finds the pool empty.
     */
    T create();
}
