/*
 * Links an app id to the shared ExceptionManager singleton. Construction initializes TrackConfig
 * with the context. start builds a processor from the given callback and registers this tracker,
 * and stop clears it and unregisters. accept hands an entity to the manager's dispatch whether or
 * not this tracker is registered.
 */
package exception;

import tracker.ExceptionManager;
import tracker.ExceptionProcessor;
import tracker.TrackConfig;

import android.content.Context;

import com.heytap.nearx.track.IExceptionProcess;
import com.heytap.nearx.track.internal.db.ExceptionEntity;

public class ExceptionTracker {
    public long appId;
    public ExceptionProcessor processor;

    public ExceptionTracker(Context context, long appId) {
        TrackConfig.init(context);
        this.appId = appId;
    }

    public static ExceptionTracker create(Context context, long appId) {
        return new ExceptionTracker(context, appId);
    }

    public ExceptionProcessor getProcessor() {
        return this.processor;
    }

    public boolean accept(ExceptionEntity exceptionEntity) {
        return ExceptionManager.getInstance().dispatch(exceptionEntity);
    }

    public void stop() {
        // Cleared here, so getProcessor returns null after stop, just as it does before the first
        // start.
        this.processor = null;
        ExceptionManager.getInstance().unregister(this);
    }

    public void start(IExceptionProcess process) {
        this.processor = new ExceptionProcessor(this.appId, process);
        ExceptionManager.getInstance().register(this);
    }
}
