package dnsconfig;

import com.pririvan.domain.server.DomainServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The public DNS servers FallbackDns asks, kept in ascending weight order: a server whose cached
 * answers keep being used is demoted (DomainServer weight) and persist() re-sorts the list. The
 * list starts empty, so no server is asked until one is configured.
 */
public final class CacheManager {
    private static final List<DomainServer> SERVERS = new ArrayList<>();

    private CacheManager() {
    }

    public static synchronized List<DomainServer> getServers() {
        return new ArrayList<>(SERVERS);
    }

    public static synchronized void persist() {
        Collections.sort(SERVERS);
    }
}
