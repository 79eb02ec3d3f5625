/*
 * Acts as an invisible router for incoming intents. On creation and on each new intent it first
 * checks NfcBusinessUtil.isNfcPaymentReady and finishes if that fails. Otherwise handleIntent
 * looks for an NFC Tag under EXTRA_TAG, forwards it to CardDetectedActivity through launch, and
 * finishes in every case. The pause, resume and destroy overrides only log.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import card.nfc.launch
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import app.util6.Logger as AppLogger

class AccessCardRouterActivity : AppCompatActivity() {
    companion object {
        const val TAG = "AccessCardRouterActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!NfcBusinessUtil.isNfcPaymentReady(AppContextHolder.getAppContext())) {
            AppLogger.logDebug(TAG, "isNfcAccessCardSupport false")
            finish()
            return
        }
        AppLogger.logDebug(TAG, "onCreate: intent: $intent")
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(TAG, "onDestroy")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.logDebug(TAG, "onNewIntent intent = $intent")
        // The readiness check repeats here because an existing instance receiving a new intent
        // does not pass through onCreate again.
        if (!NfcBusinessUtil.isNfcPaymentReady(AppContextHolder.getAppContext())) {
            AppLogger.logDebug(TAG, "isNfcAccessCardSupport false")
            finish()
            return
        }
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logDebug(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logDebug(TAG, "onResume")
    }

    fun hasNfcTag(intent: Intent): Boolean {
        var tag = intent.getParcelableExtra<android.os.Parcelable>(android.nfc.NfcAdapter.EXTRA_TAG)
        // Only a Parcelable that is an android.nfc.Tag counts, so a missing extra yields null and
        // the method returns false.
        if (tag is Tag) {
            AppLogger.logDebug(TAG, "tag: $tag")
            return true
        }
        return false
    }

    fun jumpToDetectedCard(activity: Activity, intent: Intent): Boolean {
        try {
            if (hasNfcTag(intent)) {
                var tag = intent.getParcelableExtra<android.os.Parcelable>(android.nfc.NfcAdapter.EXTRA_TAG)
                // The Tag is copied into a fresh intent aimed at CardDetectedActivity, and this
                // local intent shadows the parameter from here on.
                var intent = Intent(activity, CardDetectedActivity::class.java)
                intent.putExtra(NfcAdapter.EXTRA_TAG, tag)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppLogger.logDebug(TAG, "jump to DetectedCardActivity")
                launch(intent)
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "jumpToDetectedCard ${e.message}")
        }
        return false
    }

    /**
     * Returns null when a tag was forwarded and an empty string otherwise, and both paths call
     * finish().
     */
    fun handleIntent(intent: Intent): String? {
        var failed = false
        try {
            if (jumpToDetectedCard(this, intent) == true) {
                AppLogger.logDebug(TAG, "finish temp activity")
                finish()
                return null
            }
        } catch (e: Throwable) {
            failed = true
        }
        if (failed) {
            AppLogger.logDebug(TAG, "loadIntent failed")
        }
        finish()
        return ""
    }
}
