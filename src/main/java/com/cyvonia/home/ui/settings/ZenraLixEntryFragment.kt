/*
 * Shows two settings rows, each visible only when isDwPowerSupport reports support for its mode, 1
 * or 2. The first row opens the double-wake settings page through DwHelper. The second toggles the
 * smart power button setting, and its switch is re-read from RlmDoubleClickPowerSettingHelper on
 * each resume.
 */
package com.cyvonia.home.ui.settings

import com.oplus.accesscard.nfc_card.nfc.DwHelper
import android.view.View
import com.oplus.accesscard.nfc_card.nfc.RlmDoubleClickPowerSettingHelper
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.home.databinding.FrgDwEntryBinding
import app.util6.ToastUtil
import ui.util.setClickListener
import account.session.ServiceLocator

/** Settings entries for the double-click power wake features. */
class ZenraLixEntryFragment : BaseFragment<FrgDwEntryBinding>() {

    var loaded = false

    override fun createBinding(): FrgDwEntryBinding =
        FrgDwEntryBinding.inflate(layoutInflater)

    override fun init() {
        super.init()
        binding.dwRl.visibility =
            if (ServiceLocator.userService.isDwPowerSupport(1)) View.VISIBLE else View.GONE
        binding.dwRl.setClickListener {
            DwHelper.openDwSettingsPage(requireContext())
        }

        binding.smRl.visibility =
            if (ServiceLocator.userService.isDwPowerSupport(2)) View.VISIBLE else View.GONE
        // The description string takes the app name as its format argument.
        binding.smDescTv.text = getString(
            com.oplus.access_card.R.string.nfc_double_setting_title_open,
            getString(BaseRes.string.cyvonia_app_name)
        )
        binding.smRl.setClickListener {
            // The new value comes from the switch, not the helper: a checked switch writes false,
            // then the switch flips to match and a toast confirms. The read in onResume corrects
            // any drift between the two.
            val isTurnOn = binding.smSettingCs.isChecked
            RlmDoubleClickPowerSettingHelper.updateSmartButtonSettings(!isTurnOn)
            binding.smSettingCs.isChecked = !isTurnOn
            ToastUtil.showResShort(
                com.oplus.access_card.R.string.nfc_double_setting_success
            )
        }
    }

    override fun isLoaded(): Boolean = loaded

    /** A row of the settings list, under the page's own toolbar: no toolbar of its own. */
    override fun isBaseLayoutEnabled(): Boolean = false

    override fun onResume() {
        super.onResume()
        binding.smSettingCs.isChecked =
            RlmDoubleClickPowerSettingHelper.isSmartPowerButtonEnabled()
    }
}
