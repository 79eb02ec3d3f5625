/*
 * Supplies download-provider constants (the content URI, the completion broadcast action, column
 * names and two visibility values) and two status checks, choosing the source by API level. Each
 * getter returns a literal, or the platform Downloads.Impl value, when AndroidVersion reports a
 * supported level. Otherwise it asks DownloadsStub, which returns the same literals but takes the
 * URI from DownloadsWrapper. The public static fields cache these results once, when the class is
 * initialized, so callers read fields rather than calling getters. The status checks instead throw
 * UnSupportedApiVersionException when the system API is not supported.
 */
package app.downloads;

import android.net.Uri;
import android.os.Build;
import android.provider.Downloads;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;

import version.AndroidVersion;

/**
 * Static field initializers run top to bottom when the class first loads. An exception thrown by
 * any getter during that step makes the class fail to initialize, so each getter must succeed at
 * load time.
 */
public class DownloadsCompat {

    /**
     * Cast from Object because every getter is declared to return Object; a value of another type
     * would throw ClassCastException during class initialization.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri contentUri = (Uri) getContentUri();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String actionDownloadCompleted = (String) getDownloadCompletedAction();
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String uriColumn = (String)getUriColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String entityColumn = (String) getEntityColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String hintColumn = (String) getHintColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String dataColumn = (String) getDataColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String mimetypeColumn = (String) getMimetypeColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String destinationColumn = (String) getDestinationColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String visibilityColumn = (String) getVisibilityColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String notificationPackageColumn = (String) getNotificationPackageColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String notificationClassColumn = (String) getNotificationClassColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String refererColumn = (String) getRefererColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String titleColumn = (String) getTitleColumn();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String descriptionColumn = (String) getDescriptionColumn();

    /**
     * The (int) cast on an Object unboxes an Integer, so getVisibilityHidden must return a boxed
     * Integer, as both its branches and the stub do.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int visibilityHiddenValue = (int) getVisibilityHidden();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int visibilityNotifyValue = (int) getVisibilityNotifyCompleted();

    /**
     * Forwards straight to Downloads.Impl.isStatusCompleted once supportsSystemApi is true. Unlike
     * the getters there is no stub fallback, so callers must handle the checked exception.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isStatusCompleted(int status)
            throws UnSupportedApiVersionException {
        if (!AndroidVersion.supportsSystemApi())
            throw new UnSupportedApiVersionException();
        return Downloads.Impl.isStatusCompleted(status);
    }

    /**
     * Same guard as isStatusCompleted, forwarding to Downloads.Impl.isStatusSuccess.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isStatusSuccess(int status)
            throws UnSupportedApiVersionException {
        if (!AndroidVersion.supportsSystemApi())
            throw new UnSupportedApiVersionException();
        return Downloads.Impl.isStatusSuccess(status);
    }

    /**
     * Both version branches return the same action string and the stub returns it too, so the
     * result is identical on every path; changing the value means editing all three places.
     */
    @OplusCompatibleMethod
    public static Object getDownloadCompletedAction(){
        if (AndroidVersion.supportsLatestApi()) {
            return "android.intent.action.DOWNLOAD_COMPLETED";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "android.intent.action.DOWNLOAD_COMPLETED";
        }
        return DownloadsStub.getDownloadCompletedAction();
    }
    @OplusCompatibleMethod
    public static Object getEntityColumn(){
        if (AndroidVersion.supportsLatestApi()) {
            return "entity";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "entity";
        }
        return DownloadsStub.getEntityColumn();
    }
    @OplusCompatibleMethod
    public static Object getDescriptionColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "description";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "description";
        }
        return DownloadsStub.getDescriptionColumn();
    }

    @OplusCompatibleMethod
    public static Object getDestinationColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "destination";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "destination";
        }
        return DownloadsStub.getDestinationColumn();
    }

    @OplusCompatibleMethod
    public static Object getHintColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "hint";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "hint";
        }
        return DownloadsStub.getHintColumn();
    }

    @OplusCompatibleMethod
    public static Object getMimetypeColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "mimetype";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "mimetype";
        }
        return DownloadsStub.getMimetypeColumn();
    }

    @OplusCompatibleMethod
    public static Object getNotificationClassColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "notificationclass";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "notificationclass";
        }
        return DownloadsStub.getNotificationClassColumn();
    }

    @OplusCompatibleMethod
    public static Object getNotificationPackageColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "notificationpackage";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "notificationpackage";
        }
        return DownloadsStub.getNotificationPackageColumn();
    }

    @OplusCompatibleMethod
    public static Object getRefererColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "referer";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "referer";
        }
        return DownloadsStub.getRefererColumn();
    }

    @OplusCompatibleMethod
    public static Object getTitleColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "title";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "title";
        }
        return DownloadsStub.getTitleColumn();
    }

    /**
     * Unlike most getters, only the compat check is made here; when supportsCompatApi is false the
     * stub's literal is used.
     */
    @OplusCompatibleMethod
    public static Object getUriColumn() {
        if (AndroidVersion.supportsCompatApi()) {
            return "uri";
        }
        return DownloadsStub.getUriColumn();
    }

    @OplusCompatibleMethod
    public static Object getVisibilityColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "visibility";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "visibility";
        }
        return DownloadsStub.getVisibilityColumn();
    }

    /**
     * Returns the platform Downloads.Impl.CONTENT_URI when supportsCompatApi holds, otherwise the
     * URI from DownloadsWrapper through the stub; contentUri casts this result to Uri.
     */
    @OplusCompatibleMethod
    public static Object getContentUri() {
        if (AndroidVersion.supportsCompatApi()) {
            return Downloads.Impl.CONTENT_URI;
        }
        return DownloadsStub.getContentUri();
    }
    @OplusCompatibleMethod
    public static Object getDataColumn() {
        if (AndroidVersion.supportsLatestApi()) {
            return "_data";
        }
        if (AndroidVersion.supportsCompatApi()) {
            return "_data";
        }
        return DownloadsStub.getDataColumn();
    }

    /**
     * Both branches and the stub return 4, boxed to Integer because the return type is Object and
     * unboxed again by visibilityHiddenValue.
     */
    @OplusCompatibleMethod
    public static Object getVisibilityHidden() {
        if (AndroidVersion.supportsLatestApi()) {
            return 4;
        }
        if (AndroidVersion.supportsCompatApi()) {
            return 4;
        }
        return DownloadsStub.getVisibilityHidden();
    }

    /**
     * Same pattern as getVisibilityHidden with the value 1, read by visibilityNotifyValue.
     */
    @OplusCompatibleMethod
    public static Object getVisibilityNotifyCompleted() {
        if (AndroidVersion.supportsLatestApi()) {
            return 1;
        }
        if (AndroidVersion.supportsCompatApi()) {
            return 1;
        }
        return DownloadsStub.getVisibilityNotifyCompleted();
    }
}
