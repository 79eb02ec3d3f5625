package app.scheduler;

import android.content.Context;

import app.component2.Component;
import app.component2.ComponentNames;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.ITransactionManager;
import dispatch.TransactionScheduler;
import scheduler.WorkerFactory;

/**
 * The "transaction" component: starts transactions on a scheduler (TransactionScheduler).
 */
public class TransactionComponent implements Component, ITransactionManager {

    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getName() {
        return ComponentNames.TRANSACTION_COMPONENT;
    }

    @Override
    public <T> void startTransaction(BaseTransaction<T> transaction, WorkerFactory scheduler) {
        TransactionScheduler.getInstance().startTransaction(transaction, scheduler);
    }

    @Override
    public void onTransactionStarted(BaseTransaction<?> transaction) {
        TransactionScheduler.getInstance().onTransactionStarted(transaction);
    }

    @Override
    public void onTransactionFinished(BaseTransaction<?> transaction) {
        TransactionScheduler.getInstance().onTransactionFinished(transaction);
    }

    @Override
    public void cancel(String tag) {
        TransactionScheduler.getInstance().cancel(tag);
    }
}
