package offline;

/**
 * The offline-package store's queries that the page's getOfflineInfo call makes: the version
 * of a package (by id or page URL) and whether that version is on disk.
 */
public interface WebRequestInterface {
    String getVersionByPkgId(String pkgId);

    boolean isPkgVersionValid(String pkgId, String version);

    String getVersionByUrl(String url);

    boolean matchesPrefix(String url);

    boolean isUrlVersionValid(String url, String version);
}
