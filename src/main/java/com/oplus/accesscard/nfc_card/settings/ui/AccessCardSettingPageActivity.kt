/*
 * Hosts the access card settings screen; the base activity obtains its AccessCardSettingFragment
 * through createFragment.
 */
package com.oplus.accesscard.nfc_card.settings.ui

import com.oplus.accesscard.base.BasePreferenceActivity
import com.oplus.accesscard.base.BasePreferenceFragment

class AccessCardSettingPageActivity : BasePreferenceActivity() {
    override fun createFragment(): BasePreferenceFragment {
        return AccessCardSettingFragment()
    }
}
