package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.core.util.Consumer
import androidx.window.embedding.SplitController
import androidx.window.embedding.SplitInfo
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout
import com.coui.appcompat.grid.COUIPercentWidthFrameLayout
import com.coui.appcompat.grid.COUIPercentWidthLinearLayout
import com.coui.appcompat.grid.COUIPercentWidthRecyclerView

/**
 * 大屏适配：平行窗口（Activity Embedding）。
 */
object LargeScreenUtils {
    private const val TAG = "LargeScreenUtils"
    /**
     * 判断 Activity 是否处于平行窗口（Activity Embedding）模式。
     *
     * @param activity 需要判断的 Activity，允许为 null（直接返回 false）
     * @return true 表示 Activity 被嵌入平行窗口，false 表示非平行窗口或 Activity 为空
     */
    @JvmStatic
    fun isActivityEmbedded(activity: Activity?): Boolean {
        return activity?.let {
            // SplitController from Jetpack WindowManager (1.0.0) hands the active splits to a listener
            // at once on registration: the activity is embedded when one of them holds it.
            // A null activity gives false.
            var embedded = false
            val controller = SplitController.getInstance()
            val listener = Consumer<List<SplitInfo>> { splits -> embedded = splits.any { split -> split.contains(it) } }
            controller.addSplitListener(it, Runnable::run, listener)
            controller.removeSplitListener(listener)
            embedded
        } ?: false
    }

    /**
     * 根据是否处于平行窗口模式，设置 COUIPercentWidth 系列布局的父子层级标记。
     *
     * @param view 需要设置的 View
     * @param activity 当前 Activity
     */
    @JvmStatic
    fun setParentChildHierarchy(view: View?, activity: Activity?) {
        // The mode is worked out and logged even when the view is null.
        val isParallelWindowMode = isActivityEmbedded(activity)
        Log.d(TAG, "isParallelWindowMode :${isParallelWindowMode}")
        view?.let {
            // Only these four percent-width layouts get the flag. Any other view type is left
            // unchanged.
            when (it) {
                is COUIPercentWidthFrameLayout -> {
                    it.setIsParentChildHierarchy(isParallelWindowMode)
                }

                is COUIPercentWidthRecyclerView -> {
                    it.setIsParentChildHierarchy(isParallelWindowMode)
                }

                is COUIPercentWidthConstraintLayout -> {
                    it.setIsParentChildHierarchy(isParallelWindowMode)
                }

                is COUIPercentWidthLinearLayout -> {
                    it.setIsParentChildHierarchy(isParallelWindowMode)
                }
            }
        }
    }
}
