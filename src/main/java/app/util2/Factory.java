package app.util2;

/**
 * A lazily made singleton: the first get(param) calls create(param); later calls give the same
 * object, whatever param they pass.
 *
 * @param <T> the object made
 * @param <P> what making it needs
 */
public abstract class Factory<T, P> {

    private volatile T instance;

    protected abstract T create(P param);

    public final T get(P param) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(param);
                }
            }
        }
        return instance;
    }
}
