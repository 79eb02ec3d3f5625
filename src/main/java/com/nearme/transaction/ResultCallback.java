package com.nearme.transaction;

/**
 * Listener that a transaction reports its outcome to: {@link BaseTransaction} calls it with the
 * transaction's what, serial id and type, and the result or the error.
 *
 * @param <T> the result type
 */
public interface ResultCallback<T> {
    void onTransactionSuccess(int what, int serialId, Object type, T result);

    void onTransactionFailed(int what, int serialId, Object type, Object error);
}
