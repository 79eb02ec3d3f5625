package com.oplus.accesscard.nfc_card.utils

import android.content.Context
import android.view.ViewGroup

object LayoutSizer {
    /**
     * 设置布局的宽高
     *
     * @param context 上下文
     * @param width 布局的宽度
     * @param height 布局的高度
     * @param screenWidth 屏幕宽度
     * @param layoutParams 布局参数
     */
    fun setLayoutSize(context: Context, width: Int, height: Int,
        screenWidth: Int, layoutParams: ViewGroup.LayoutParams) {
        // Width and height are scaled separately, both against the same screenWidth.
        setLayoutWidth(context, width, screenWidth, layoutParams)
        setLayoutHeight(context, height, screenWidth, layoutParams)
    }

    /**
     * 设置布局的宽度
     *
     * @param context 上下文
     * @param width 布局的宽度
     * @param screenWidth 屏幕宽度
     * @param layoutParams 布局参数
     */
    fun setLayoutWidth(context: Context, width: Int, screenWidth: Int,
        layoutParams: ViewGroup.LayoutParams) {
        // Only the params object changes; it takes effect once set on the view or layout is
        // requested.
        layoutParams.width = DensityUtil.scaleSize(context, width, screenWidth)
    }

    /**
     * 设置布局的高度
     *
     * @param context 上下文
     * @param height 布局的高度
     * @param screenWidth 屏幕宽度
     * @param layoutParams 布局参数
     */
    fun setLayoutHeight(context: Context, height: Int, screenWidth: Int,
        layoutParams: ViewGroup.LayoutParams) {
        // Height is scaled by screen width, not screen height, the same reference as width.
        layoutParams.height = DensityUtil.scaleSize(context, height, screenWidth)
    }
}
