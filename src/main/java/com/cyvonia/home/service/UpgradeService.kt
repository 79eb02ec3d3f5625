/*
 * Exposes the home module's upgrade check and upgrade dialog through the UpgradeRepository2
 * service interface. getUpgradeInfo delegates to one UpgradeRepository kept in the companion
 * object, and promptUpgrade delegates to UpgradeDialogHelper.
 */
package com.cyvonia.home.service

import android.app.Activity
import androidx.lifecycle.LiveData
import app.upgrade.UpgradeDialogHelper
import app.upgrade2.AppUpgradeInfoVo
import app.upgrade2.UpgradeRepository2
import com.didi.drouter.annotation.Service
import com.cyvonia.api.core.Resource
import com.cyvonia.home.repository.UpgradeRepository

/**
 * 升级模块与主模块的脱敏接口实现
 * 用于处理升级相关的逻辑
 */
@Service(function = [UpgradeRepository2::class])
class UpgradeService : UpgradeRepository2 {

    companion object {
        /**
         * One instance is shared by every UpgradeService and by callers of getRepository, so any
         * state it holds is process-wide rather than per service.
         */
        private val upgradeRepository = UpgradeRepository()

        fun getRepository(): UpgradeRepository {
            return upgradeRepository
        }
    }

    /**
     * 获取升级信息
     * @return LiveData<Resource<AppUpgradeInfoVo>> 升级信息资源
     */
    override fun getUpgradeInfo(): LiveData<Resource<AppUpgradeInfoVo>> {
        return upgradeRepository.checkUpgrade()
    }

    /**
     * 提示用户升级
     * @param activity 当前活动
     * @param vo 升级信息
     * @return LiveData<Boolean> 提示结果
     */
    override fun promptUpgrade(
        activity: Activity,
        vo: AppUpgradeInfoVo
    ): LiveData<Boolean> {
        return UpgradeDialogHelper.showUpgradeDialog(activity, vo)
    }

}
