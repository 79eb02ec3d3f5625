/*
 * Hosts one Fragment per list row: each bind gives the row's container a fresh view id and commits
 * the row's fragment into it through the activity's support FragmentManager.
 */
package com.cyvonia.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyvonia.baseui.adapter.BaseAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.home.databinding.ItemSettingBinding

/**
 * 每一项承载一个 Fragment 的设置页适配器。
 */

class SettingsParentAdapter(var activity: FragmentActivity) : BaseAdapter<Fragment>() {

    override fun onBindItem(holder: BaseViewHolder<Fragment>, position: Int, viewType: Int) {
        if (holder is Holder) {
            items.getOrNull(position)?.let {
                holder.showFragment(it)
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Fragment> {
        val binding = ItemSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    inner class Holder(var binding: ItemSettingBinding) : BaseViewHolder<Fragment>(binding.root) {

        fun showFragment(frg: Fragment) {
            // A new id on each bind lets replace find this holder's container rather than another
            // row inflated from the same layout.
            val id = View.generateViewId()
            binding.containerFl?.id = id
            // An already added fragment is first removed synchronously with commitNow, since
            // FragmentManager will not add a fragment that is still attached; the replace that
            // follows is committed asynchronously.
            if (frg.isAdded) {
                activity.supportFragmentManager.beginTransaction().remove(frg).commitNow()
            }
            activity.supportFragmentManager.beginTransaction().replace(id, frg).commit()
        }
    }
}
