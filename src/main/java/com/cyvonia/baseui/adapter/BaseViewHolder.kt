package com.cyvonia.baseui.adapter

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.TouchScaleHelper

/**
 * 简化 [BaseAdapter] 绑定逻辑的基类 ViewHolder，使用 [SparseArray] 缓存控件并暴露链式绑定方法。
 */
open class BaseViewHolder<D>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This is never set in this class, so the base isSkinEnabled always returns false. Only an
     * override turns the effect on.
     */
    private var skinEnabled = false
    /**
     * 以 View ID 为键缓存子 View 的 SparseArray
     */
    val views = SparseArray<View>()

    /**
     * 通过布局 Id 创建 ViewHolder
     *
     * @param layoutId 布局 Id
     * @param parent ViewGroup
     */
    constructor(
        @LayoutRes layoutId: Int,
        parent: ViewGroup
    ) : this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    /**
     * This runs during construction, before subclass properties are initialised. An isSkinEnabled
     * override must not read them.
     */
    init {
        if(isSkinEnabled()) {
            TouchScaleHelper.create().press(itemView)
        }
    }
    /**
     * 是否对 itemView 启用 [TouchScaleHelper] 效果
     *
     * @return true 启用，false 不启用
     */
    open fun isSkinEnabled(): Boolean {
        return skinEnabled
    }

    /**
     * 重写实现用于填充数据的方法。
     *
     * @param position 此数据的位置
     * @param viewType 视图类型
     * @param showType 展示类型
     *
     * @param data 此 View 的数据
     */
    open fun bindData(position: Int, viewType: Int, showType: String?, data: D) {
        // No default behavior
    }

    /**
     * 获取子 View
     *
     * @param viewId View Id
     */
    fun <T : View> findView(@IdRes viewId: Int): T {
        // Reads the views cache first and otherwise looks the view up in itemView, storing it
        // under viewId. The cast is unchecked, so a wrong T fails with ClassCastException where the
        // result is used.
        var view = views[viewId]
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    /**
     * 设置 View 背景
     *
     * @param viewId View Id
     * @param background 背景
     */
    fun setBackground(
        @IdRes viewId: Int,
        background: Drawable?
    ): BaseViewHolder<D> {
        findView<View>(viewId).background = background
        // Every setter returns this so calls can be chained.
        return this
    }

    /**
     * 设置背景颜色
     *
     * @param viewId View Id
     * @param color 背景颜色
     */
    fun setBackgroundColor(
        @IdRes viewId: Int,
        @ColorInt color: Int
    ): BaseViewHolder<D> {
        findView<View>(viewId).setBackgroundColor(color)
        return this
    }

    /**
     * 设置背景资源
     *
     * @param viewId View Id
     * @param resid 背景资源
     */
    fun setBackgroundResource(
        @IdRes viewId: Int,
        @DrawableRes resid: Int
    ): BaseViewHolder<D> {
        findView<View>(viewId).setBackgroundResource(resid)
        return this
    }

    /**
     * 设置 CheckBox 是否选中
     *
     * @param viewId View Id
     * @param checked 是否选中
     */
    fun <T : CheckBox> setChecked(@IdRes viewId: Int, checked: Boolean): BaseViewHolder<D> {
        findView<T>(viewId).isChecked = checked
        return this
    }

    /**
     * 设置 ImageView 图片 Bitmap
     *
     * @param viewId View Id
     * @param bm Bitmap 对象
     */
    fun <T : ImageView> setImageBitmap(@IdRes viewId: Int, bm: Bitmap): BaseViewHolder<D> {
        findView<T>(viewId).setImageBitmap(bm)
        return this
    }

    /**
     * 设置 ImageView 图片
     *
     * @param viewId View Id
     * @param drawable Drawable
     */
    fun <T : ImageView> setImageDrawable(@IdRes viewId: Int, drawable: Drawable?): BaseViewHolder<D> {
        findView<T>(viewId).setImageDrawable(drawable)
        return this
    }

    /**
     * 设置 ImageDrawable 资源
     *
     * @param viewId View Id
     * @param resId 资源 Id
     */
    fun <T : ImageView> setImageResource(@IdRes viewId: Int, @DrawableRes resId: Int): BaseViewHolder<D> {
        findView<T>(viewId).setImageResource(resId)
        return this
    }

    /**
     * 设置 TextView 的文本
     *
     * @param viewId View Id
     * @param text 文本内容
     */
    fun <T : TextView> setText(@IdRes viewId: Int, text: CharSequence?): BaseViewHolder<D> {
        findView<T>(viewId).let { it.text = text }
        return this
    }

    /**
     * 设置 TextView 的文本
     *
     * @param viewId View Id
     * @param resId 文本id
     */
    fun <T : TextView> setText(@IdRes viewId: Int, @StringRes resId: Int): BaseViewHolder<D> {
        // Takes a string resource id. An Int meant as visible text resolves as a resource here
        // unless it is first converted to a String.
        findView<T>(viewId).setText(resId)
        return this
    }

    /**
     * Takes a resolved ARGB color, not a color resource id.
     */
    fun <T : TextView> setTextColor(@IdRes viewId: Int, @ColorInt color: Int): BaseViewHolder<D> {
        findView<T>(viewId).setTextColor(color)
        return this
    }

    fun <T : TextView> setTextColor(
        @IdRes viewId: Int,
        colors: ColorStateList
    ): BaseViewHolder<D> {
        findView<T>(viewId).setTextColor(colors)
        return this
    }

    /**
     * visibility is one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setVisibility(
        @IdRes viewId: Int,
        visibility: Int
    ): BaseViewHolder<D> {
        findView<View>(viewId).setVisibility(visibility)
        return this
    }
}
