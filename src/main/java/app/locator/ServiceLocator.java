package app.locator;

import androidx.annotation.NonNull;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.service.ServiceLoader;

/**
 * Accessor that AppServices hands out for one service type: the service registered for it in
 * DRouter's table, or null when none is.
 *
 * @param <T> the service type
 */
public final class ServiceLocator<T> {

    private final ServiceLoader<T> loader;

    private ServiceLocator(ServiceLoader<T> loader) {
        this.loader = loader;
    }

    @NonNull
    public static <T> ServiceLocator<T> of(Class<T> function) {
        return new ServiceLocator<>(DRouter.build(function));
    }

    public T getService() {
        return loader.getService();
    }
}
