/*
 * Looks up the network engine, scheduler and transaction manager by name from ComponentManager and
 * starts transactions on the transaction manager. The object's init installs ElnoLinAesCipher into
 * ServiceHolder. Because any call into this object runs init first, the cipher is set before
 * execute starts a transaction.
 */
package app.network4

import app.component2.ComponentManager
import app.elnolin.ElnoLinAesCipher
import app.util2.AppUtils
import core.instance.ServiceHolder

import dispatch.Tagged
import com.nearme.transaction.ResultCallback

import com.nearme.network.INetRequestEngine
import com.nearme.transaction.BaseTransaction
import com.nearme.transaction.ISchedulers
import com.nearme.transaction.ITransactionManager
import com.cyvonia.network.core.CoWorkerProvider

object NetworkServices {

    /**
     * Each getter fetches the component on every call and casts it; a null result or a component
     * of another type makes the cast throw.
     */
    fun getNetEngine(): INetRequestEngine {
        return ComponentManager.getInstance(AppUtils.getAppContext())
            .getComponent("netengine") as INetRequestEngine
    }

    fun getScheduler(): ISchedulers {
        return ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("scheduler") as ISchedulers
    }

    fun getTransactionManager(): ITransactionManager {
        return ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("transaction") as ITransactionManager
    }

    fun isEnabled(): Boolean {
        return true
    }

    /**
     * This runs on first access to NetworkServices. Because isEnabled() always returns true,
     * the TEE cipher is always installed as the network encryptor.
     */
    init {
        if (isEnabled()) {
            ServiceHolder.setInstance(ElnoLinAesCipher())
        }
    }

    fun <T> execute(
        transaction: BaseTransaction<T>,
        tag: Tagged?,
        listener: ResultCallback<T>?) {
        // Tag and listener are optional, and a null one is simply not set on the transaction.
        tag?.let {
            transaction.setTag(tag.getTag())
        }
        listener?.let {
            transaction.setListener(it)
        }
        executeDefault(transaction)
    }

    fun <T> executeDefault(transaction: BaseTransaction<T>?) {
        // A new CoWorkerProvider is passed with every transaction.
        getTransactionManager().startTransaction(transaction, CoWorkerProvider())
    }
}
