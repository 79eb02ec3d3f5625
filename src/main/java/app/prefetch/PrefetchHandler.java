package app.prefetch;

/**
 * A business's prefetch for its routes, registered by class in RoutePrefetcher.registerHandler and
 * made anew for each route.
 */
public interface PrefetchHandler {
    /** PreNetRequestManager.TYPE_CLIENT for a client prefetch (RoutePrefetcher.prefetchByKey runs only those). */
    String getPreNetRequestType();

    /** Whether this handler prefetches for the route (http links). */
    boolean handleCheckRoutePath(String routePath);

    /** Makes the prefetch requests for the route; true when they were made. */
    boolean handlePreNetRequest(String routePath);
}
