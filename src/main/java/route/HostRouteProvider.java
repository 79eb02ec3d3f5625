package route;

import java.util.ArrayList;
import java.util.List;

/**
 * The host routes the app reports when it asks for its network config (configx/v1/net).
 */
public final class HostRouteProvider {
    private static final List<String> ROUTES = new ArrayList<>();

    private HostRouteProvider() {
    }

    public static synchronized List<String> getHostRoutes() {
        return new ArrayList<>(ROUTES);
    }
}
