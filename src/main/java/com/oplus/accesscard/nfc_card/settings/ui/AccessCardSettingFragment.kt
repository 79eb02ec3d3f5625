/*
 * Builds the access card settings screen from an XML preference resource and wires its rows. Once
 * the view exists, it watches a LiveData from DwHelper and removes the recommended category when
 * that value is false. It also attaches a recommended entry whose click opens the DW settings
 * page, and it routes FAQ clicks to NfcCardNavigator. Preferences are inflated in onCreate, so
 * they already exist when onViewCreated looks them up by key.
 */
package com.oplus.accesscard.nfc_card.settings.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUIRecommendedPreference
import com.oplus.access_card.R
import com.oplus.accesscard.base.BasePreferenceFragment
import com.oplus.accesscard.nfc_card.nfc.DwHelper
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator

class AccessCardSettingFragment : BasePreferenceFragment() {
    private var recommendedPreference: COUIRecommendedPreference? = null
    private var faqPreference: COUIJumpPreference? = null

    /**
     * These keys must match the keys in access_card_settings. If a key is missing, findPreference
     * returns null and the ?. calls below quietly skip wiring that row.
     */
    companion object {
        const val recommendedCategoryKey = "key_ac_bottom_recommended_category"
        const val recommendedKey = "nfc_ac_bottom_recommended"
        const val faqKey = "key_access_card_faq"
    }

    override val toolbarTitle: String
        get() = getString(R.string.nfc_ac_menu_settings_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.access_card_settings)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the subscription to the view, so it ends when the
        // view is destroyed. Only an explicit false removes the category. A true or null value
        // leaves it in place.
        DwHelper.observeQuickAppShow(context).observe(viewLifecycleOwner, Observer {
            if (it == false) {
                // If an earlier emission already removed the category, the lookup returns null and
                // nothing happens, so repeated false values are harmless.
                findPreference<COUIPreferenceCategory>(recommendedCategoryKey)?.also { category ->
                    preferenceScreen.removePreference(category)
                }
            }
        })
        recommendedPreference = findPreference(recommendedKey)
        recommendedPreference?.i(mutableListOf(COUIRecommendedPreference.c(context?.getString(R.string.nfc_ac_double_power_button)) { view ->
            onRecommendedClicked(view)
        }))
        faqPreference = findPreference(faqKey)
        // onFaqClicked always returns true, which marks the click as handled.
        faqPreference?.setOnPreferenceClickListener { preference -> onFaqClicked(preference) }
    }

    private fun onRecommendedClicked(view: View) {
        DwHelper.openDwSettingsPage(context)
        requireActivity()
    }

    private fun onFaqClicked(preference: Preference): Boolean {
        NfcCardNavigator.openFaq(context)
        return true
    }
}
