package com.oplus.accesscard.nfc_card.card.ui.fragment

/** A page that shows a read's progress: started, filled to the end, or stopped. */
interface CompletableProgress {
    fun start()

    fun complete()

    fun stopProgressTimer()
}
