package com.cyvonia.nfccard.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.util6.DarkModeUtil
import app.util6.Logger
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.data.dto.PrivetecCardDto
import com.cyvonia.nfccard.databinding.ActivityWalletNfcDetectBinding
import com.cyvonia.nfccard.viewmodel.EMoneyViewModel
import com.oplus.accesscard.nfc_card.utils.LottieAnimUtils

/**
 * Reads the NFC tag that a web page handed over (extra NfcAdapter.EXTRA_TAG). An e-money card
 * opens its detail page; any other tag leaves a failure tip on this page.
 */
class WalletNfcDetectActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWalletNfcDetectBinding
    private val viewModel: EMoneyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletNfcDetectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tips.setText(R.string.e_money_wallet_detect_title)
        binding.subTips.setText(R.string.e_money_wallet_detect_subtitle)
        val animFile = if (DarkModeUtil.isSystemDarkMode(this)) {
            "entrance_identifying_black.json"
        } else {
            "entrance_identifying_light.json"
        }
        LottieAnimUtils.playLottieAnimation(binding.lottieAnimationView, animFile, "images", -1, -1, true)
        viewModel.status.observe(this) { handleReadResult(it) }
        readCard(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readCard(intent)
    }

    private fun readCard(intent: Intent?) {
        intent ?: return
        Logger.debug(TAG, "readCard fromStart=${intent.getStringExtra("fromStart")}")
        ThreadExecutor.getPrimaryExecutor().execute { viewModel.resolveIntent(intent) }
    }

    private fun handleReadResult(status: Int?) {
        when (status) {
            null -> return
            EMoneyViewModel.STATUS_SUCCESS -> {
                val card = PrivetecCardDto(
                    viewModel.cardNumber.orEmpty(),
                    viewModel.balance ?: 0,
                    viewModel.mutationRaw.orEmpty()
                )
                startActivity(Intent(this, EMoneyActivity::class.java).apply {
                    putExtra("type", EMoneyActivity.TYPE_DETAIL)
                    putExtra(EMoneyActivity.KEY_PARAM_CARD, card)
                })
                finish()
            }
            EMoneyViewModel.STATUS_NO_ISODEP, EMoneyViewModel.STATUS_NOT_MY_CARD ->
                binding.subTips.setText(R.string.e_money_wallet_detect_fail_unsupported)
            else -> binding.subTips.setText(R.string.e_money_home_detail_fail_msg)
        }
    }

    companion object {
        private const val TAG = "WalletNfcDetectActivity"
    }
}
