/*
 * Declares the access-card UX contract: feature flags, tip visibility with an observable LiveData
 * form, going to the swipe-card button, lifecycle hooks for the details and list screens, and a
 * remaining-time stream.
 */
package accesscard.ux

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.oplus.accesscard.data.db.CardInfo

interface AccessCardUxOperation {
    fun isEnabled(): Boolean
    fun isAutoSwipeEnabled(): Boolean
    fun shouldShowTip(context: Context?): Boolean
    fun observeTip(context: Context?): LiveData<Boolean>?
    fun hideTip(context: Context?)
    /**
     * Overrides inherit the null default for bundle, so callers may pass only context and card.
     */
    fun goToSwipeCardButtonInCardDetailsAct(context: Context?, cardInfo: CardInfo?, bundle: Bundle? = null): Boolean
    fun onDetailsCreated(act: Activity?)
    fun onResume(context: Context?)
    fun onCardListChanged(act: Activity?, cardListSize: Int)
    fun onPause(act: Activity?)
    fun observeRemainingTime(): LiveData<Long>?
    fun onCardSelected(act: Activity?, cardInfo: CardInfo?)
}
