// Stand-in for the feedback SDK's entry point (closed SDK, not served; its FAQ and feedback pages are not
// rebuilt): keeps the signed-in user's id the app hands it and the pages the app asks it to open, and writes the app's
// log lines to logcat.
package feedback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public final class FeedbackHelper {
    private static final String TAG = "FeedbackHelper";
    private static FeedbackHelper instance;

    public static String ssoid;

    /** The pages asked for, in order: "home", or the code and path given to openPage. */
    public final List<String> opened = new ArrayList<>();

    private FeedbackHelper() {
    }

    public static synchronized FeedbackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackHelper();
        }
        return instance;
    }

    public static void setEnv(int value) {
    }

    public static void setDebug(boolean value) {
    }

    public static void setCountry(int value) {
    }

    public static void setSsoid(String value) {
        ssoid = value;
    }

    public static void setToken(String value) {
    }

    public static void setCallback(ResultCallback value) {
    }

    public void openHome(Activity activity) {
        opened.add("home");
    }

    public void openPage(Activity activity, boolean fromApp, String code, String path) {
        opened.add(code + path);
    }

    public void debug(String log) {
        Log.d(TAG, String.valueOf(log));
    }

    public void verbose(String log) {
        Log.v(TAG, String.valueOf(log));
    }

    public void error(String log) {
        Log.e(TAG, String.valueOf(log));
    }

    public void warning(String log) {
        Log.w(TAG, String.valueOf(log));
    }

    public void info(String log) {
        Log.i(TAG, String.valueOf(log));
    }
}
