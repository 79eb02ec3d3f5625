/*
 * A card view that uses the isLayoutInflated flag to decide whether work runs now or waits. A
 * load-finish listener assigned after inflation runs at once; otherwise it is stored and called
 * when isLayoutInflated is next assigned. runOrDefer does the same for any action by appending it
 * to pendingActions. Fold, no-code and display-type state sit in plain fields, and setFoldType and
 * setInflateCallback are empty hooks for subclasses.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.util.Consumer

open class CustomCardView @JvmOverloads constructor(context: Context,attributeSet: AttributeSet? = null,defStyleAttr: Int =0,defStyleRes:Int = 0): BaseWalletCardView(context,attributeSet,defStyleAttr,defStyleRes) {

    /**
     * Values for displayType, which defaults to TYPE_NORMAL.
     */
    companion object {
         const val TYPE_NORMAL = 0
         const val TYPE_FOLDED = 1
         const val TYPE_EXPANDED = 2
    }

    var isFold: Boolean = false

    var isNoCode: Boolean= false

    var displayType: Int = TYPE_NORMAL

    var inflateContent: Boolean = false

    var mClickCodeImageCallback: androidx.core.util.Consumer<kotlin.Pair<kotlin.String,kotlin.String>> ?= null

    fun setClickCodeImageCallback(consumer: Consumer<Pair<String, String>>) {
        mClickCodeImageCallback = consumer
    }

    private var storedCardLoadFinishListener: (() -> Unit)? = null
    /**
     * A listener assigned after inflation runs once and is not stored, so the getter still returns
     * the earlier stored lambda or null.
     */
    override var onCardLoadFinishListener: (() -> Unit)?
        get() = storedCardLoadFinishListener
        set(lambda) {
            if (isLayoutInflated) {
                lambda?.invoke() // Fire immediately if already loaded
            } else {
                storedCardLoadFinishListener = lambda
            }
        }

    //  lazy: init Only if used
    val asyncInflater by lazy { AsyncLayoutInflater(context) }

    open fun setFoldType(type: Int) {}
    fun setPreDisplayType(type: Int) {
        displayType = type
    }

    // Actions queued by runOrDefer while the layout is not yet inflated
    val pendingActions = mutableListOf<() -> Unit>()
    /**
     * Deferred actions keep their insertion order in pendingActions and are not run by this
     * method.
     */
    fun runOrDefer(action: () -> Unit) {
        if (isLayoutInflated) {
            action()
        } else {
            pendingActions.add(action)
        }
    }

    // Notifies the load-finish listener, then stores the new state
     open var isLayoutInflated: Boolean = false
        set(value) {
            // This runs on every assignment, false included, and before the field changes, so the
            // listener still reads the old isLayoutInflated value.
            onCardLoadFinishListener?.invoke()
            field = value
        }

    // No-op by default; subclasses may override
    open fun setInflateCallback(callback: androidx.core.util.Consumer<View>) {
    }

}
