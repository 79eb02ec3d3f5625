/*
 * Tracks live activities in a stack, with the oldest first and the top as the last element, and
 * exposes its count, its top and copied snapshots. When only one activity remains and the
 * "backHome" preference is enabled, starting, stopping or removing that activity can open
 * "/main/page" through CardNavigator. Batch finishing works on a snapshot, so the stack can change
 * while activities finish. Removing the last activity reports a first start to StartUpReporter.
 */
package com.pririvan.shell.mgr

import account.session.NfcHost
import account.session.ServiceLocator
import android.app.Activity
import app.event.ServiceClassProvider
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.Logger
import app.startup.StartUpReporter
import card.router.CardNavigator
import com.cyvonia.basic.interfaces.CyvoNiaExcludePage
import java.util.Stack

object AppManager {
      private const val TAG = "AppManager"
      /**
       * The snapshot locks on this stack while it copies it; the other accessors read it directly.
       */
      private val activityStack = Stack<Activity>()
      private const val BACK_HOME_KEY = "backHome"

      fun pushActivity(act: Activity) {
            activityStack.add(act)
      }

      /**
       * level counts from the top; for example, with size 5 and level 2, indices 3 to 4 are
       * finished. If level exceeds size, the negative indices are skipped by getOrNull.
       */
      fun finishTopActivities(level:Int = 1){
            val size = activityStack.size
            finishActivitiesInRange(size - level, size - 1)
      }

      private fun backToHomeIfNeeded(act: Activity) {
            val hasExcludePage = act.javaClass.getAnnotation(CyvoNiaExcludePage::class.java) != null
            // An intent that carries the permission request array blocks navigation.
            val inNeedAccessCard = act.intent?.getStringArrayExtra("key_permission_request_arr") != null
            // A missing extra defaults to true, so navigation is allowed; a null intent gives
            // null, which is not equal to true, so navigation is blocked.
            val navigateToHomePayResult = act.intent?.getBooleanExtra("backToHome", true) == true
            if(!hasExcludePage && !inNeedAccessCard && navigateToHomePayResult){
                  CardNavigator.open(act, "/main/page")
            }
      }

      fun onActivityStarted(act: Activity) {
            if (getActivityCount() == 1 && isBackHomeEnabled()) {
                  backToHomeIfNeeded(act)
            }
      }

      fun onActivityStopped(act: Activity) {
            if (getActivityCount() == 1 && isBackHomeEnabled()) {
                 backToHomeIfNeeded(act)
            }
      }

      /**
       * Walks from end down to start, so the topmost activity finishes first. Indexing into a copy
       * means removals during the loop do not shift the positions.
       */
      fun finishActivitiesInRange(start: Int, end: Int) {
            val list = getActivitiesSnapshot()
            for (i in end downTo start) {
                  list.getOrNull(i)?.finish()
            }
      }

      private fun isBackHomeEnabled(): Boolean {
            val backHome =
                  SharedPrefsHelper.instance
                        .getStringWithDefault(AppUtils.getAppContext(), BACK_HOME_KEY, "Y")
            // A missing key returns the "Y" default, so the feature is on unless a different value
            // has been stored.
            val isConfig = backHome.equals("Y", ignoreCase = true)
            Logger.debug(TAG, "isConfigSwitch: $isConfig")
            return isConfig
      }

      /**
       * Activity栈中是否有当前服务Activity存在
       */
      fun hasActivityOfType(): Boolean {
            for (activity in getActivitiesSnapshot()) {
                  // Compares exact classes, so a subclass of the service class does not match.
                  if(activity.javaClass == ServiceClassProvider.getServiceClass()) {
                        return true
                  }
            }
            return false
      }

      /**
       * 获取当前Activity栈的快照（不可变列表）
       * 保证线程安全，返回的列表是copy-on-read，不会因后续变化而改变
       */
      fun getActivitiesSnapshot(): List<Activity> {
            return synchronized(activityStack) {
                  ArrayList(activityStack)
            }
      }

      fun removeActivity(act: Activity) {
            val nfcCardService = ServiceLocator.getNfcCardService()
            // If there is no NFC service, the result is false and the check does not block
            // navigation.
            val neglectNfcService = nfcCardService?.canReadCard(act) ?: false
            Logger.info(TAG, "remove isNeglectAccessCardsActivity=$neglectNfcService")
            // Runs before the removal, so a count of 1 means the activity being removed is the
            // last one.
            if (getActivityCount() == 1
                  && act is NfcHost == false
                  && isBackHomeEnabled()
                  && ServiceLocator.getEService().isCtaShowing()
                  && !neglectNfcService
            ) {
                  backToHomeIfNeeded(act)
            }
            activityStack.remove(act)
            // Checked after the removal; reaching zero marks the next launch as a first start.
            if (getActivityCount() == 0) {
                StartUpReporter.markFirstStart()
            }
      }

      fun getActivityCount(): Int {
            return activityStack.size
      }

      fun getTopActivity(): Activity? {
            return activityStack.lastOrNull()
      }
}
