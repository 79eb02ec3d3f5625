package app.network4

import app.util2.AppUtils
import cloud.crypto.CloudEncryptHelper

import b8.b_2
import b8.f

import com.nearme.network.INetRequestEngine
import com.nearme.transaction.BaseTransaction
import com.nearme.transaction.ISchedulers
import com.nearme.transaction.ITransactionManager
import com.cyvonia.network.core.CoWorkerProvider

object NetworkServices {

    fun getNetEngine(): INetRequestEngine {
        // The service is looked up on every call. The cast throws ClassCastException if the name
        // maps to another type.
        return p7.a_2.r(AppUtils.getAppContext())
            .a("netengine") as INetRequestEngine
    }

    fun getScheduler(): ISchedulers {
        return p7.a_2.r(AppUtils.getAppContext()).a("scheduler") as ISchedulers
    }

    fun getTransactionManager(): ITransactionManager {
        return p7.a_2.r(AppUtils.getAppContext()).a("transaction") as ITransactionManager
    }

    fun isEnabled(): Boolean {
        return true
    }

    /**
     * This runs on first access to NetworkServices. Because isEnabled() always returns true,
     * CloudEncryptHelper is always registered.
     */
    init {
        if (isEnabled()) {
            t7.a_2.b(CloudEncryptHelper())
        }
    }

    fun <T> execute(
        transaction: BaseTransaction<T>,
        tag: b_2?,
        listener: f<T>?) {
        // The tag and listener are applied before the transaction is handed off, so both are set
        // before it is scheduled.
        tag?.let {
            transaction.L(tag.getTag())
        }
        listener?.let {
            transaction.H(it)
        }
        executeDefault(transaction)
    }

    fun <T> executeDefault(transaction: BaseTransaction<T>?) {
        getTransactionManager().c(transaction, CoWorkerProvider())
    }
}
