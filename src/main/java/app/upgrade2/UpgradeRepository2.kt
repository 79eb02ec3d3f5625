/*
 * Repository contract for upgrades: one call exposes the upgrade info as observable LiveData, the
 * other prompts the upgrade from an Activity and emits a Boolean.
 */
package app.upgrade2

import android.app.Activity
import androidx.lifecycle.LiveData
import com.cyvonia.api.core.Resource

interface UpgradeRepository2 {
    fun getUpgradeInfo(): LiveData<Resource<AppUpgradeInfoVo>>
    fun promptUpgrade(activity: Activity, vo: AppUpgradeInfoVo): LiveData<Boolean>
}
