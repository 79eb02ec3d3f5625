package app.prefetch;

import java.util.HashMap;
import java.util.List;

/**
 * One prefetch entry of the H5 prefetch config (PreNetRequestManager.parseConfigItem): the request
 * to make ahead of the page and how long its reply stays in the cache.
 */
public class PrefetchRequest {
    private String hybridPkgId;
    private String integrity;
    private String url;
    private String body;
    private String method;
    private HashMap<String, String> headers;
    private List<String> headerList;
    private String prefetchType;
    private int cacheExpires;

    /** The cache lifetime of the prefetched reply: the entry's cacheExpires (-1 when not given). */
    public int getCacheSaveTime() {
        return cacheExpires;
    }

    public static class Builder {
        private final PrefetchRequest request = new PrefetchRequest();

        public Builder setHybridPkgId(String hybridPkgId) {
            request.hybridPkgId = hybridPkgId;
            return this;
        }

        public Builder setIntegrity(String integrity) {
            request.integrity = integrity;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setBody(String body) {
            request.body = body;
            return this;
        }

        public Builder setMethod(String method) {
            request.method = method;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder setHeaderList(List<String> headerList) {
            request.headerList = headerList;
            return this;
        }

        public Builder setPrefetchType(String prefetchType) {
            request.prefetchType = prefetchType;
            return this;
        }

        public Builder setCacheExpires(int cacheExpires) {
            request.cacheExpires = cacheExpires;
            return this;
        }

        public PrefetchRequest build() {
            return request;
        }
    }
}
