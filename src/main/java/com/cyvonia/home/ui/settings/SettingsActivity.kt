/*
 * Builds the settings page as a RecyclerView whose rows are fragments held by
 * SettingsParentAdapter. onCreate attaches the adapter and spacing first, then fills the list
 * once.
 */
package com.cyvonia.home.ui.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.home.adapter.SettingsParentAdapter
import com.cyvonia.home.databinding.ActSettingsBinding
import com.cyvonia.home.widget.SpaceItemDecoration
import app.util6.AppContextProvider
import account.session.ServiceLocator

/** Settings list; shows the [ZenraLixEntryFragment] only when double-wake power is supported. */
@Router(host = ".*", path = "/main/settings", scheme = ".*")
class SettingsActivity : BaseActivity<ActSettingsBinding>() {

    /**
     * Created during construction with this activity, before onCreate runs.
     */
    val settingsAdapter = SettingsParentAdapter(this)

    override fun inflateBinding(): ActSettingsBinding =
        ActSettingsBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRecyclerView()
        loadSettings()
    }

    private fun setupRecyclerView() {
        binding.rvContent.layoutManager = LinearLayoutManager(this)
        binding.rvContent.adapter = settingsAdapter
        // Resource dimensions are truncated to whole pixels, and if the app context is null both
        // spacings fall back to 0.
        val lr = AppContextProvider.getAppContext()?.resources
            ?.getDimension(BaseRes.dimen.len_16)?.toInt() ?: 0
        val tb = AppContextProvider.getAppContext()?.resources
            ?.getDimension(BaseRes.dimen.len_12)?.toInt() ?: 0
        binding.rvContent.addItemDecoration(SpaceItemDecoration(lr).apply {
            setFirstSpace(tb)
        })
    }

    private fun loadSettings() {
        val list = ArrayList<androidx.fragment.app.Fragment>()
        // Without double-wake power support the list stays empty and no rows show; the profile
        // page hides its link here in the same case.
        if (ServiceLocator.userService.isDwPowerSupport()) {
            list.add(ZenraLixEntryFragment())
        }
        settingsAdapter.replaceData(list)
        settingsAdapter.notifyDataSetChanged()
    }
}
