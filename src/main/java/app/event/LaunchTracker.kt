/*
 * Delegates launch Intent handling and launch-parameter parsing to the intent parser service
 * fetched once from ServiceLocator. handleIntent acts on the Intent, while getLaunchParams returns
 * the parsed parameters as a map.
 */
package app.event

import account.session.ServiceLocator
import android.app.Activity
import android.content.Intent
import java.util.HashMap

object LaunchTracker {
    private val launchService = ServiceLocator.getIntentParserService()

    /**
     * 统一处理启动 Intent
     */
    fun handleIntent(activity: Activity, intent: Intent?) {
        launchService.handleIntent(activity, intent)
    }

    /**
     * 统一获取启动参数
     * @param isColdStart 是否为冷启动
     */
    fun getLaunchParams(activity: Activity?, isColdStart: Boolean = false): HashMap<String, String> {
        // isColdStart defaults to false, so a cold-start caller must pass true explicitly.
        return launchService.parse(activity, isColdStart)
    }
}
