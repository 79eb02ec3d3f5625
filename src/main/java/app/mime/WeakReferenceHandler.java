/*
 * Handler that holds its owner only weakly and passes each message, with the owner, to the
 * subclass's onMessage. Once the owner has been garbage-collected, messages are silently dropped.
 */
package app.mime;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {

    public final WeakReference<T> mOwner;

    public abstract void onMessage(Message msg, @NonNull T owner);

    public WeakReferenceHandler(@NonNull Looper looper, T owner) {
        super(looper);
        this.mOwner = new WeakReference<T>(owner);
    }

    public WeakReferenceHandler(T owner) {
        this.mOwner = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (owner != null) {
            onMessage(msg, owner);
        }
    }
}
