package com.cyvonia.baseui.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseAdapterTest {

    @Test
    fun emptyData_showsTheEmptyLayoutInPlaceOfHeaders() {
        var bound = ""
        val adapter = object : BaseAdapter<String>() {
            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder<String>(FrameLayout(parent.context))
            override fun onBindItem(holder: BaseViewHolder<String>, position: Int, viewType: Int) { bound = "item" }
            override fun onBindHeader(holder: BaseViewHolder<String>, position: Int, viewType: Int) { bound = "header" }
            override fun onBindEmpty(holder: BaseViewHolder<String>, position: Int, viewType: Int) { bound = "empty" }
        }
        adapter.addHeaderLayout(android.R.layout.simple_list_item_1)
        adapter.setEmptyLayout(android.R.layout.simple_list_item_2)
        val parent = FrameLayout(RuntimeEnvironment.getApplication())

        val type = adapter.getItemViewType(0)
        adapter.bindViewHolder(adapter.createViewHolder(parent, type), 0)

        assertEquals(BaseAdapter.EMPTY_TYPE, type)
        assertEquals("empty", bound)
    }
}
