package app.factory;

import app.algorithm.CacheAlgorithm;
import app.cache.BaseCache;
import app.cache.Converter;
import model.CacheEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache with an LRU memory level (bounded by entry count and value bytes) and/or a disk level
 * (one file a key, oldest files dropped past the byte limit). Expiry is kept in each entry.
 */
final class StoreCache extends BaseCache {

    private static final Converter<Object, Object> CONVERTER = new Converter<Object, Object>() {
        @Override
        public CacheEntry toEntry(Object value, int duration) {
            return CacheEntry.forDuration(value, duration);
        }

        @Override
        public Object fromEntry(CacheEntry entry) {
            return entry.getValue();
        }

        @Override
        public String toKey(Object object) {
            return object == null ? null : String.valueOf(object);
        }
    };

    private final LinkedHashMap<String, CacheEntry> memory;
    private final int limit;
    private final int memoryBytes;
    private final File directory;
    private final long diskBytes;
    private final CacheAlgorithm algorithm;
    private long memoryUsed;
    private float loadFactor = 0.75f;

    StoreCache(boolean withMemory, int limit, int memoryBytes, File directory, long diskBytes,
               CacheAlgorithm algorithm) {
        super(CONVERTER);
        this.memory = withMemory ? new LinkedHashMap<String, CacheEntry>(16, 0.75f, true) : null;
        this.limit = limit;
        this.memoryBytes = memoryBytes;
        this.directory = directory;
        this.diskBytes = diskBytes;
        this.algorithm = algorithm;
    }

    @Override
    public void initialize() {
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
    }

    @Override
    public synchronized boolean innerContains(String key) {
        return (memory != null && memory.containsKey(key)) || (directory != null && file(key).exists());
    }

    @Override
    public synchronized CacheEntry getEntry(String key) {
        if (memory != null) {
            CacheEntry entry = memory.get(key);
            if (entry != null || directory == null) {
                return entry;
            }
        }
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            CacheEntry entry = (CacheEntry) algorithm.decode(Files.readAllBytes(f.toPath()));
            if (memory != null) {
                putMemory(key, entry);
            }
            return entry;
        } catch (IOException | ClassCastException e) {
            f.delete();
            return null;
        }
    }

    @Override
    public synchronized void storeEntry(String key, CacheEntry entry) {
        if (memory != null) {
            putMemory(key, entry);
        }
        if (directory != null) {
            try {
                byte[] bytes = algorithm.encode(entry);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(file(key))) {
                    out.write(bytes);
                }
                trimDisk();
            } catch (IOException e) {
                file(key).delete();
            }
        }
    }

    private void putMemory(String key, CacheEntry entry) {
        CacheEntry old = memory.put(key, entry);
        if (old != null) {
            memoryUsed -= sizeOf(old);
        }
        memoryUsed += sizeOf(entry);
        Iterator<Map.Entry<String, CacheEntry>> it = memory.entrySet().iterator();
        while ((memory.size() > limit || memoryUsed > memoryBytes) && it.hasNext()) {
            Map.Entry<String, CacheEntry> eldest = it.next();
            memoryUsed -= sizeOf(eldest.getValue());
            it.remove();
        }
    }

    private static long sizeOf(CacheEntry entry) {
        Object value = entry.getValue();
        if (value instanceof byte[]) {
            return ((byte[]) value).length;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() * 2L;
        }
        return 1;
    }

    private void trimDisk() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= diskBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= diskBytes) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    private File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <K> boolean contains(K key) {
        return innerContains(toKey(key));
    }

    @Override
    public <K> void invalidate(K key) {
        remove(key);
    }

    @Override
    public synchronized <K> void remove(K key) {
        String k = toKey(key);
        if (k == null) {
            return;
        }
        if (memory != null) {
            CacheEntry old = memory.remove(k);
            if (old != null) {
                memoryUsed -= sizeOf(old);
            }
        }
        if (directory != null) {
            file(k).delete();
        }
    }

    @Override
    public synchronized void clear() {
        if (memory != null) {
            memory.clear();
            memoryUsed = 0;
        }
        if (directory != null) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public void setCurrentSize(long currentSize) {
        memoryUsed = currentSize;
    }

    @Override
    public long getCurrentSize() {
        return memoryUsed;
    }

    @Override
    public void setLoadFactor(float loadFactor) {
        this.loadFactor = loadFactor;
    }

    @Override
    public float getLoadFactor() {
        return loadFactor;
    }
}
