package webpage;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.event.WebEvent;

/**
 * One open web page in the shared page stack: its URL, the hash code of the activity showing it,
 * and whether it closes without animation when asked to close.
 */
public class WebStackEntity extends WebEvent {
    public final String url;
    public final WeakReference<Activity> activity;
    public final int hashCode;
    public boolean noAnim = true;

    public WebStackEntity(String url, Activity activity, int hashCode) {
        this.url = url;
        this.activity = new WeakReference<>(activity);
        this.hashCode = hashCode;
    }

    public String getUrl() {
        return url;
    }

    public int getHashCode() {
        return hashCode;
    }

    public boolean isNoAnim() {
        return noAnim;
    }

    public void setNoAnim(boolean noAnim) {
        this.noAnim = noAnim;
    }
}
