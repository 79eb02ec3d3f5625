package com.cyvonia.basewallet.ui.widget.cardswitch

import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cyvonia.basewallet.R

/**
 * 适配器接口
 *
 */
interface CardSwitchAdapter {

    /**
     * 注册观察者
     *
     * @param observer 观察者
     */
    fun registerObserver(observer: DataObserver)

    /**
     * 注销观察者
     */
    fun unregisterObserver()

    /**
     * 卡面 View 绑定数据, 由子类实现
     *
     * @param faceView 卡面 View
     * @param position 卡面 View 在滑动序列中的位置, 用于获取当前卡面所需的数据
     */
    fun bindFaceView(faceView: View, position: Int)

    /**
     * 卡片数量, 由子类实现
     *
     * @return 卡片数量
     */
    fun getItemCount(): Int

    /**
     * 获取 Fragment, 由子类实现
     *
     * @param position 卡面 View 在滑动序列中的位置, 用于获取当前位置所需的 Fragment
     * @return 显示在卡片下方的 Fragment
     */
    fun createFragment(position: Int): Fragment

    /**
     * The default id is the position as text, so it follows the position rather than the item
     * data.
     */
    fun getItemId(position: Int): String {
        return position.toString()
    }

    /**
     * 返回指定位置卡片所用的布局id
     */
    @LayoutRes
    fun getItemType(position: Int): Int {
        // Every position uses this same layout unless overridden.
        return R.layout.item_card_face
    }

    /**
     * Declared as a fun interface so an observer can be passed as a lambda.
     */
    fun interface DataObserver {
        /**
         * 通知数据变更
         */
        fun onDataChanged()
    }
}
