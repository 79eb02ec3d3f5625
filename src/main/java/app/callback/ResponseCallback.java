package app.callback;

import com.nearme.transaction.ResultCallback;

/**
 * A transaction callback whose subclasses override only the outcome they care about:
 * onSuccess with the result, onFailure with the error.
 */
public abstract class ResponseCallback<T> implements ResultCallback<T> {
    @Override
    public void onTransactionSuccess(int what, int serialId, Object type, T result) {
        onSuccess(what, serialId, type, result);
    }

    @Override
    public void onTransactionFailed(int what, int serialId, Object type, Object error) {
        onFailure(what, serialId, type, error);
    }

    public void onSuccess(int what, int serialId, Object type, T result) {
    }

    public void onFailure(int what, int serialId, Object type, Object error) {
    }
}
