/*
 * Singleton that implements AccessCardUxOperation by forwarding each call to a replaceable
 * delegate. Until one is installed, every Boolean query returns true, both LiveData queries return
 * null and the callbacks do nothing. Each call reads the delegate at that moment, so swapping or
 * clearing it takes effect on the next call.
 */
package accesscard.ux

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.oplus.accesscard.data.db.CardInfo

object CardUxDelegate : AccessCardUxOperation {
    /**
     * Returns this same object, so callers can reach it through an instance getter.
     */
    val instance: CardUxDelegate
        get() = this

    @JvmField
    var delegate: AccessCardUxOperation? = null

    override fun isEnabled(): Boolean {
        return delegate?.isEnabled() ?: true
    }

    override fun isAutoSwipeEnabled(): Boolean {
        return delegate?.isAutoSwipeEnabled() ?: true
    }

    override fun shouldShowTip(context: Context?): Boolean {
        return delegate?.shouldShowTip(context) ?: true
    }

    override fun observeTip(context: Context?): LiveData<Boolean>? {
        return delegate?.observeTip(context)
    }

    override fun hideTip(context: Context?) {
        delegate?.hideTip(context)
    }

    override fun goToSwipeCardButtonInCardDetailsAct(
        context: Context?,
        cardInfo: CardInfo?,
        bundle: Bundle?
    ): Boolean {
        return delegate?.goToSwipeCardButtonInCardDetailsAct(context, cardInfo, bundle) ?: true
    }

    override fun onDetailsCreated(act: Activity?) {
        delegate?.onDetailsCreated(act)
    }

    override fun onResume(context: Context?) {
        delegate?.onResume(context)
    }

    override fun onCardListChanged(act: Activity?, cardListSize: Int) {
        delegate?.onCardListChanged(act, cardListSize)
    }

    override fun onPause(act: Activity?) {
        delegate?.onPause(act)
    }

    override fun observeRemainingTime(): LiveData<Long>? {
        return delegate?.observeRemainingTime()
    }

    override fun onCardSelected(act: Activity?, cardInfo: CardInfo?) {
        delegate?.onCardSelected(act, cardInfo)
    }

    /**
     * Passing null restores the defaults described above.
     */
    fun setAccessCardUxOperation(accessCardUxOperation: AccessCardUxOperation?) {
        delegate = accessCardUxOperation
    }

}
