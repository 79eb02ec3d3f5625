package com.nearme.transaction;

import scheduler.WorkerFactory;

/**
 * Runs transactions on a scheduler and keeps track of the ones under way.
 */
public interface ITransactionManager {
    <T> void startTransaction(BaseTransaction<T> transaction, WorkerFactory scheduler);

    void onTransactionStarted(BaseTransaction<?> transaction);

    void onTransactionFinished(BaseTransaction<?> transaction);

    void cancel(String tag);
}
