/*
 * Declares what a card UI provider supplies: a view, a fragment or a paged dialog, binding untyped
 * card data to them, and refreshing. It extends CommonService, so ComHelper.findService can pick
 * an implementation by its tag.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

interface CardUiService : CommonService {
    /**
     * 创建View
     */
    fun createView(context: Context?): View?

    /**
     * 创建Fragment
     */
    fun createFragment(oldFragment: Fragment?, bundle: Bundle?): Fragment?
    fun createDialog(act: Activity, dialog: Dialog?, pageIndex: Int, next: ((Int) -> Unit)?): Dialog?
    fun isFragmentSupported(fragment: Fragment?): Boolean

    /**
     * 标题
     */
    fun getTitle(context: Context): String

    /**
     * 绑定虚拟卡信息到View
     */
    fun bindView(cardView: View?, cardInfo: Any?)

    fun canHandle(act: Activity?): Boolean

    /**
     * 刷新
     */
    fun refresh()

    /**
     * 绑定虚拟卡信息
     */
    fun bindCard(cardInfo: Any?, type: String?, extStr: String?)
}
