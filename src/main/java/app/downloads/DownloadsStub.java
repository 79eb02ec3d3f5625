/*
 * Fallback values for DownloadsCompat when its API-level checks fail. The column names, action and
 * visibility values are fixed literals, while the content URI and the two status checks are
 * forwarded to DownloadsWrapper. Every method returns Object so its result matches the
 * DownloadsCompat getters that call it.
 */
package app.downloads;

import com.color.inner.provider.DownloadsWrapper;

public class DownloadsStub {

    public static Object getDownloadCompletedAction() {
        return "android.intent.action.DOWNLOAD_COMPLETED";
    }

    public static Object getEntityColumn() {
        return "entity";
    }

    public static Object getDescriptionColumn() {
        return "description";
    }

    public static Object getDestinationColumn() {
        return "destination";
    }

    public static Object getHintColumn() {
        return "hint";
    }

    public static Object getMimetypeColumn() {
        return "mimetype";
    }

    public static Object getNotificationClassColumn() {
        return "notificationclass";
    }

    public static Object getNotificationPackageColumn() {
        return "notificationpackage";
    }

    public static Object getRefererColumn() {
        return "referer";
    }

    public static Object getTitleColumn() {
        return "title";
    }

    public static Object getUriColumn() {
        return "uri";
    }

    public static Object getVisibilityColumn() {
        return "visibility";
    }

    /**
     * Reached from DownloadsCompat.getContentUri when supportsCompatApi is false.
     */
    public static Object getContentUri() {
        return DownloadsWrapper.Impl.CONTENT_URI;
    }

    public static Object getDataColumn() {
        return "_data";
    }

    public static Object getVisibilityHidden() {
        return 4;
    }

    public static Object getVisibilityNotifyCompleted() {
        return 1;
    }

    /**
     * Returns the DownloadsWrapper result boxed as Object, so a caller has to cast it to Boolean.
     */
    public static Object isStatusCompleted(int status) {
        return DownloadsWrapper.isStatusCompleted(status);
    }

    public static Object isStatusSuccess(int status) {
        return DownloadsWrapper.isStatusSuccess(status);
    }
}
