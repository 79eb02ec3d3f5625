/*
 * Shows an offline-access card face whose guide image and add button both stop NFC card reading
 * through the NFC card service. newInstance stores the card in the arguments, but init does not
 * read it back, and bindCardFace changes nothing on the face. A true verify state posts a retry
 * event on the event bus. Hiding or showing the fragment hands verify-identity visibility to
 * CardPackActivity.
 */
package com.cyvonia.cardpack.ui.fragment

import android.os.Bundle
import android.view.View
import app.util6.Logger
import cardface.CardFaceListener
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.cardpack.R
import com.cyvonia.cardpack.databinding.FrgCardOfflineAccessBinding
import com.cyvonia.cardpack.ui.CardPackActivity
import ui.util.setClickListener
import eventbus.EventBus
import account.session.ServiceLocator

class OfflineAccessFragment : BaseFragment<FrgCardOfflineAccessBinding>(), CardFaceListener {
    companion object {
        @JvmStatic
        fun newInstance(cardVo: CardItemVo?): OfflineAccessFragment {
            // The card is serialized into a new Bundle under card_data_250707; a null card is
            // stored as null.
            val frg = OfflineAccessFragment()
            val bundle = Bundle()
            bundle.putSerializable("card_data_250707", cardVo)
            frg.arguments = bundle
            return frg
        }

        /**
         * 获取布局ID
         */
        fun getLayoutId(): Int {
            return R.layout.card_get_started_offline
        }

        /**
         * 绑定状态View
         */
        fun bindCardFace(cardVo: CardItemVo, faceView: View): Boolean {
            // Binds nothing on the supplied face and always returns true.
            return true
        }

        private fun onAddCardClicked(fragment: OfflineAccessFragment, view: View) {
            // If the service locator returns no NFC service, the tap does nothing.
            val nfcService = ServiceLocator.getNfcCardService()
            nfcService?.stopCardReading(fragment.requireActivity())
        }

        /**
         * Logs every verify state and posts Unit on event_try_again only for true.
         */
        private fun onVerifyLevelChanged(fragment: OfflineAccessFragment, verifyLv: Boolean) {
            Logger.debug(fragment.TAG, "verifyLv: $verifyLv")
            if (verifyLv) {
                EventBus.get().with("event_try_again").post(Unit)
            }
        }
    }

    override fun createBinding(): FrgCardOfflineAccessBinding {
        return FrgCardOfflineAccessBinding.inflate(layoutInflater)
    }

    override fun init() {
        super.init()
        val cardBind = binding.vCardFace
        // Only the guide image and the add button get the handler, not the face root.
        cardBind.ivGuide.setClickListener { view -> onAddCardClicked(this, view) }
        cardBind.btnAdd.setClickListener { view -> onAddCardClicked(this, view) }
        binding.flVerifyIdentity.getVerifyState().observe(this) { verifyLv ->
            onVerifyLevelChanged(
                this, verifyLv
            )
        }
    }

    override fun showFace() {
    }

    override fun updateCardFaceView(faceView: View) {
    }

    override fun reset() {
    }

    /**
     * Ready at once: the callback runs immediately.
     */
    override fun whenReady(ready: () -> Unit) {
        ready.invoke()
    }

    override fun getFaceView(): View {
        return binding.vCardFace.root
    }

    /**
     * Same hand-off as the guide fragment. The local verify-identity view is externally visible
     * only while this fragment is shown, and the activity receives the hidden flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.info(TAG, "onHiddenChanged show=$hidden")
        if (activity is CardPackActivity) {
            binding.flVerifyIdentity.externalVisible = hidden.not()
            (activity as CardPackActivity).setVerifyIdentityVisible(hidden)
        }
    }

    /**
     * Starts false and is returned unchanged by isBaseLayoutEnabled.
     */
    var loadFinished = false
    override fun isBaseLayoutEnabled(): Boolean {
        return loadFinished
    }
}
