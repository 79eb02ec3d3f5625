/*
 * Wraps the camera runtime permission for a ComponentActivity as a lifecycle observer. On create
 * it either reports an existing grant at once or asks for the permission, and on each resume it
 * checks again so that a grant made meanwhile is still reported. The launcher registered at
 * construction receives the answer and routes it to one of three callbacks: granted, rejected
 * (denied but the rationale may still be shown), or rejectedTwo (denied with no rationale). A
 * stored preference flag, written on an ordinary denial, decides whether a request also reports
 * the popup view event, and an exit event follows the answer only after that view event.
 */
package com.cyvonia.mlkit.observer

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import account.session.ServiceLocator
import app.event.AnalyticsReporter
import app.storage.SharedPrefsHelper
import app.util6.Logger
import com.cyvonia.baseui.base.BaseObserver
import java.util.HashMap

class CameraPermissionObserver(
    private val activity: ComponentActivity,
    private val granted: () -> Unit,
    private val rejectedTwo: () -> Unit,
    private val rejected: () -> Unit
) : BaseObserver() {
    private val tag = "CameraPermissionObserver"

    companion object{
        const val rejectedPermissionKey = "rejected_${Manifest.permission.CAMERA}"
    }

    /**
     * Registration runs while the observer is constructed, so the observer must be created before
     * the activity reaches STARTED; the activity result library throws otherwise.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                Logger.debug(tag,"权限允许")
                notifyGranted()
                val (flowId,groupId) = getFlowAndGroup()
                val eventParam = HashMap<String, String>()
                eventParam["moduleType"] = "overlimitAlert"
                eventParam["buttonType"] = "authorization"
                eventParam["flowId"] = flowId
                eventParam["groupId"] = groupId
                AnalyticsReporter.reportCategoryEventDefPageId(
                    "904000",
                    "pageClick_popupCameraAuthorization",
                    "click",
                    eventParam
                )
            } else {
                // After a denial, a false rationale means the system will not show the dialog
                // again, so this case goes to rejectedTwo and leaves the preference flag
                // unwritten.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    Logger.debug(tag,"权限总是拒绝")
                    notifyPermanentlyDenied()
                } else {
                    Logger.debug(tag,"权限拒绝")
                    notifyRejected()
                    // Only an ordinary denial sets this flag, which canRequestPermission reads on
                    // later requests, including those from new observer instances.
                    SharedPrefsHelper.putBoolean(
                        activity,
                        rejectedPermissionKey,
                        true
                    )
                }
            }
            // True only when this instance's requestPermission reported the view event, so each
            // logged answer pairs with a logged popup view.
            if(isTrackExit) trackPageExit()
        }

    /**
     * Both analytics events send the current user id as flowId and the experiment group's id as
     * groupId.
     */
    private fun getFlowAndGroup():Pair<String,String>{
        val os = ServiceLocator.userSession
        val flowId = os.getCurrentUserId()
        val groupId = os.getExperimentGroup().groupId
        return flowId to groupId
    }

    // ✅ 记录权限是否已处理过，防止多次回调
    private var isHandleGranted = false

    /**
     * Set by requestPermission when it reports the view event; it is never cleared, so every later
     * answer in this instance also reports an exit.
     */
    private var isTrackExit = false

    private fun notifyGranted() {
        if (!isHandleGranted) {
            isHandleGranted = true
            granted()
        }
    }

    private fun notifyRejected() {
        isHandleGranted = false
        rejected()
    }

    private fun notifyPermanentlyDenied() {
        isHandleGranted = false
        rejectedTwo()
    }

    fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The permission is always launched; only the view event and isTrackExit depend on
     * canRequestPermission. An idType extra of "1" gives triggerPage addBoardingPassSelect, "2"
     * gives addMembershipCardSelect, and anything else, including a missing extra, gives an empty
     * string.
     */
    fun requestPermission() {
        val reqPer = canRequestPermission()
        if(reqPer) {
            isTrackExit = true
            val idType = activity.intent?.getStringExtra("idType")
            val triggerPage = when(idType){
                "1"->"addBoardingPassSelect"
                "2"->"addMembershipCardSelect"
                else->""
            }
            val (flowId,groupId) = getFlowAndGroup()
            val eventParam = HashMap<String, String>()
            eventParam["moduleType"] = "overlimitAlert"
            eventParam["triggerPage"] = triggerPage
            eventParam["flowId"] = flowId
            eventParam["groupId"] = groupId
            AnalyticsReporter.reportCategoryEventDefPageId(
                "904000",
                "pageView_popupCameraAuthorization",
                "pageview",
                eventParam
            )
        }
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    fun trackPageExit(){
        val eventParam = HashMap<String, String>()
        eventParam["exittype"] = "1"
        AnalyticsReporter.reportCategoryEventDefPageId(
            "904000",
            "pageExit_popupCameraAuthorization",
            "other",
            eventParam
        )
    }

    /**
     * Fresh state: rationale false and flag false give true. After an ordinary denial, rationale
     * true gives true. When the rationale is false again and the flag is already set, the result
     * is false.
     */
    fun canRequestPermission():Boolean{
        // 如果 shouldShowRequestPermissionRationale == true，说明上次拒绝了但用户没点“不再询问”
        val shouldShowRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
        if (shouldShowRationale) return true
        val everDeniedBefore = SharedPrefsHelper.getBooleanWithDefault(activity, rejectedPermissionKey, false)
        return !everDeniedBefore
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if(hasCameraPermission()){
            notifyGranted()
            return
        }
        requestPermission()
    }

    /**
     * Catches a grant made while the activity was in the background, such as in system settings.
     * isHandleGranted prevents a repeat after onCreate has already reported the grant.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if(hasCameraPermission()){
            notifyGranted()
        }
    }

}
