/*
 * Holds the CacheEntry list stored under one key, indexes it by each entry's data converted to an
 * address string, and counts uses. Once the count passes MAX_USE_COUNT, the list is emptied and
 * the owning DomainServer is asked to reduce its weight.
 */
package app.cache2;

import com.pririvan.domain.server.DomainServer;

import net.zalrorix.IpAddressUtil;

import java.util.HashMap;
import java.util.List;

public class WeightedCache {
    public static final int MAX_USE_COUNT = 10;

    public String key;
    public List<CacheEntry> values;
    public DomainServer server;
    /**
     * Filled once, by the constructor through indexEntries. Entries whose data map to the same
     * address string collapse to the last one in values.
     */
    public HashMap<String, CacheEntry> entries = new HashMap<>();
    public int useCount = 0;

    public WeightedCache(String key, List<CacheEntry> values, DomainServer server) {
        this.key = key;
        this.values = values;
        this.server = server;
        indexEntries();
    }

    public final void indexEntries() {
        if (values != null && values.size() > 0) {
            for (CacheEntry entry : values) {
                entries.put(IpAddressUtil.toAddressString(entry.getData()), entry);
            }
        }
    }

    public String getKey() {
        return key;
    }

    public List<CacheEntry> getValues() {
        return values;
    }

    public boolean hasValues() {
        return values != null && values.size() > 0;
    }

    public void onUse() {
        useCount++;
        // The 11th call is the first to pass this test. useCount is never reset, so every later
        // call clears the list and calls reduceWeight again. entries keeps its mappings even after
        // values is cleared.
        if (useCount > MAX_USE_COUNT) {
            values.clear();
            server.reduceWeight();
        }
    }


    public static final class CacheEntry {
        public int weight;
        public String name;
        public byte[] data;

        public CacheEntry(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        public String getName() {
            return name;
        }

        public byte[] getData() {
            return data;
        }
    }
}
