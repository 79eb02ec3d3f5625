/*
 * Registered with DRouter as the IntentParser implementation, it passes each activity intent to
 * StartUpTracker and builds the parsed info map through FromHelper, keeping no state of its own.
 */
package app.service

import account.session.IntentParser
import android.app.Activity
import android.content.Intent
import app.lifecycle.FromHelper
import app.lifecycle.StartUpTracker
import com.didi.drouter.annotation.Service

@Service(function = [IntentParser::class])
class ActivityService : IntentParser {

    override fun handleIntent(activity: Activity, intent: Intent?) {
        StartUpTracker.attachFromPkg(activity, intent)
    }

    override fun parse(activity: Activity?, isColdStart: Boolean): HashMap<String, String> {
        return FromHelper.buildInfoMap(activity, isColdStart)
    }
}
