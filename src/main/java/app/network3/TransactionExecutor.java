/*
 * Submits BaseTransaction objects to the component named "transaction", using the default
 * scheduler of the "scheduler" component. execute() wraps a bare IRequest in a
 * NetRequestTransaction; executeTransaction() first copies a tag and attaches a callback, then
 * dispatch() starts the transaction. getInstance() goes through a Factory whose create() builds an
 * executor from the Context, though the constructor ignores it and the executor keeps no fields.
 * Every component is looked up again on each call.
 */
package app.network3;

import android.content.Context;

import app.component2.ComponentManager;
import app.jobs.KeepMarker;
import app.util2.AppUtils;
import app.util2.Factory;

import com.nearme.transaction.ResultCallback;
import dispatch.Tagged;
import com.nearme.transaction.ITransactionManager;

import com.nearme.network.INetRequestEngine;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;

public class TransactionExecutor {
    /**
     * Creation hook for the Factory; the Context it gets is not kept.
     */
    private static Factory<TransactionExecutor, Context> FACTORY = new Factory<TransactionExecutor, Context>() {
        @Override
        protected TransactionExecutor create(Context param) {
            return new TransactionExecutor(param);
        }

    };

    public static TransactionExecutor getInstance(Context appContext) {
        return FACTORY.get(appContext);
    }


    /**
     * Looks up the engine by the same name BaseNetTransaction uses.
     */
    protected static INetRequestEngine getNetEngine() {
        return (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent(
            "netengine");
    }


    private static KeepMarker getScheduler() {
        return (KeepMarker) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent(
            "scheduler");
    }

    private static ITransactionManager getTransactionManager() {
        return (ITransactionManager) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent(
            "transaction");
    }


    /**
     * 直接请求网络，并执行Callback方法
     * @param request
     * @param callback 结果回调
     * @param <T>
     */
    public <T> void execute(IRequest request, ResultCallback<T> callback) {
        // No tag is set because the provider passed on is null.
        BaseTransaction tran = new NetRequestTransaction(request);
        executeTransaction(tran, null, callback);
    }


    /**
     * A null provider or callback leaves the transaction's existing tag or listener untouched
     * instead of clearing it.
     */
    public <T> void executeTransaction(BaseTransaction tran, Tagged provider, ResultCallback<T> callback) {
        if (provider != null) {
            tran.setTag(provider.getTag());
        }

        if (null != callback) {
            tran.setListener(callback);
        }

        dispatch(tran);
    }

    public void dispatch(BaseTransaction tran) {
        ITransactionManager manager = getTransactionManager();
        // The transaction runs on the default scheduler; executor code does no work on the calling
        // thread beyond this hand-off.
        manager.startTransaction(tran, getScheduler().defaultScheduler());

    }

    private TransactionExecutor(Context context) {
    }

}
