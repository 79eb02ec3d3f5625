package route;

import java.util.HashMap;
import java.util.Map;

/**
 * A web URL taken apart: scheme, host, path, query (raw and as parameters) and its fragment,
 * which for a hash-routed page ("#/path?query") is taken apart again in FragmentInfo.
 */
public class RouteInfo {
    private String scheme;
    private String host;
    private String path;
    private String queryString;
    private Map<String, String> params = new HashMap<>();
    private String fragment;
    private FragmentInfo fragmentInfo;

    public RouteInfo() {
    }

    public RouteInfo(String host, String path, String queryString) {
        this.host = host;
        this.path = path;
        this.queryString = queryString;
    }

    public RouteInfo(String scheme, String host, String path, String queryString, Map<String, String> params) {
        this(host, path, queryString);
        this.scheme = scheme;
        this.params = params;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public FragmentInfo getFragmentInfo() {
        return fragmentInfo;
    }

    public void setFragmentInfo(FragmentInfo fragmentInfo) {
        this.fragmentInfo = fragmentInfo;
    }

    /**
     * The route inside a hash fragment: its path, raw query and parameters (RouteInfo's members).
     */
    public static class FragmentInfo extends RouteInfo {
    }
}
