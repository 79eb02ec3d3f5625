/*
 * Shows CardItemVo images in a ViewPager2 that loops: the adapter reports Int.MAX_VALUE pages and
 * maps each one back to an item by taking the position modulo the data size. setData installs the
 * adapter, jumps to a middle page that maps to item 0, builds one dot per item and schedules
 * auto-scroll. A main-thread Handler runs AutoScrollRunnable every autoScrollDelay ms to advance
 * one page; a drag cancels it and a return to idle reschedules it. The host activity's lifecycle
 * stops and restarts the timer, and detaching from the window stops it and unregisters the
 * observer.
 */
package com.cyvonia.baseui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.card2.CardEvents
import app.ui.DarkModeUtil
import app.util6.Logger
import card.router.CardNavigator
import com.cyvonia.baseui.R
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.pririvan.image.loadImage
import ui.util.ViewClickUtils
import java.lang.ref.WeakReference

class ImageSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tag = "ImageSliderView"

    private lateinit var viewPager: ViewPager2
    /**
     * After setData it holds one ImageView dot per item for two or more items and nothing for a
     * single item; updateIndicators casts every child to ImageView.
     */
    private val indicatorContainer: LinearLayout
    private lateinit var imageSliderAdapter: ImageSliderAdapter
    private val autoScrollDelay = 3000L
    private val handler = Handler(Looper.getMainLooper())

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_slider, this, true)
        viewPager = findViewById(R.id.sliderViewPager)
        indicatorContainer = findViewById(R.id.sliderIndicatorContainer)
        addPageChangeListener()
    }

    /**
     * Rebuilds the dots from scratch, all unselected; the side margins go to setMargins as raw
     * pixels.
     */
    private fun setupIndicators(count: Int) {
        indicatorContainer.removeAllViews()
        val dotList = Array<ImageView?>(count) { null }

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(8, 0, 8, 0)
        }

        for (i in 0 until count) {
            val dot = ImageView(context).apply {
                layoutParams = params
                setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_image_slider_dot_unselected)
                )
            }
            dotList[i] = dot
            indicatorContainer.addView(dot)
        }
    }

    fun setData(data: List<CardItemVo>, pageId: String, displayType: String?) {
        // An empty list leaves the previous adapter, dots and timer as they were.
        if (data.isEmpty()) return

        imageSliderAdapter = ImageSliderAdapter(data, pageId, displayType)
        viewPager.adapter = imageSliderAdapter
        // onAttachedToWindow registers the observer only when an adapter already exists, so data
        // that arrives after attachment registers it here.
        if (isAttachedToWindow) {
            val activity = ViewClickUtils.findHostActivity(this)
            if (activity is ComponentActivity) {
                activity.lifecycle.addObserver(lifecycleObserver)
            }
        }

        if (data.size > 1) {
            // Picks a multiple of data.size near the middle of the range so that item 0 shows with
            // room to swipe both ways. With 4 items this gives 1073741823 - 3 = 1073741820, and
            // 1073741820 % 4 = 0.
            val centerPos = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % data.size
            viewPager.setCurrentItem(centerPos, false)
            setupIndicators(data.size)
            updateIndicators(0)
        } else {
            indicatorContainer.removeAllViews()
        }

        // startAutoScroll clears any tick already pending, so deferring this call cannot double
        // the timer.
        post { startAutoScroll() }
    }

    fun addPageChangeListener() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when(state) {
                    // A drag cancels the pending tick; settling to idle, after a drag or a
                    // programmatic page change, schedules a fresh full delay.
                    ViewPager2.SCROLL_STATE_DRAGGING -> stopAutoScroll()
                    ViewPager2.SCROLL_STATE_IDLE -> startAutoScroll()
                }
            }
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Maps the virtual page to a dot: page 1073741821 with 4 items selects dot 1.
                val realPosition = position % imageSliderAdapter.getDataSize()
                updateIndicators(realPosition)
            }
        })
    }

    /**
     * Reads the lateinit adapter, so it must not run before setData. Removing first keeps at most
     * one tick pending, however often setData, attach, lifecycle or idle events call it;
     * single-item data never scrolls.
     */
    private fun startAutoScroll() {
        Logger.debug(tag, "startAutoScroll")
        if (imageSliderAdapter.getDataSize() > 1) {
            stopAutoScroll()
            handler.postDelayed(autoScrollRunnable, autoScrollDelay)
        }
    }

    private fun stopAutoScroll() {
        Logger.debug(tag, "stopAutoScroll")
        handler.removeCallbacks(autoScrollRunnable)
    }

    private fun updateIndicators(position: Int) {
        for (i in 0 until indicatorContainer.childCount) {
            val dot = indicatorContainer.getChildAt(i) as ImageView
            val resId = if (i == position) {
                R.drawable.ic_image_slider_dot_selected
            } else {
                R.drawable.ic_image_slider_dot_unselected
            }
            dot.setImageDrawable(ContextCompat.getDrawable(context, resId))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (this::imageSliderAdapter.isInitialized) {
            startAutoScroll()

            // 关键：监听 Activity 生命周期
            val activity = ViewClickUtils.findHostActivity(this)
            if (activity is ComponentActivity) {
                activity.lifecycle.addObserver(lifecycleObserver)
            }
        }
    }

    private val lifecycleObserver: LifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            startAutoScroll() // Activity 回到前台，恢复滚动
        }

        override fun onStop(owner: LifecycleOwner) {
            stopAutoScroll() // Activity 进入后台，停止滚动
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
        val activity = ViewClickUtils.findHostActivity(this)
        if (activity is ComponentActivity) {
            activity.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    /**
     * Declared after init, so it is assigned only once init has finished; init only registers the
     * page callback that uses it later.
     */
    private val autoScrollRunnable = AutoScrollRunnable(this)

    /**
     * Holds the view weakly so a pending handler message does not keep a detached view alive; once
     * the view is collected, nothing is reposted and the chain ends.
     */
    private class AutoScrollRunnable(sliderView: ImageSliderView) : Runnable {

        private val sliderRef = WeakReference(sliderView)

        override fun run() {
            sliderRef.get()?.let { sliderView ->
                val nextItem = sliderView.viewPager.currentItem + 1
                sliderView.viewPager.currentItem = nextItem
                // Reposts itself; when the smooth scroll settles to idle, startAutoScroll removes
                // this posting and schedules an equivalent one.
                sliderView.handler.postDelayed(this, sliderView.autoScrollDelay)
            }
        }
    }

    private class ImageSliderAdapter(
        private val items: List<CardItemVo>,
        val pageId: String,
        val displayType: String?
    ) : RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder>() {

        fun getDataSize(): Int = items.size

        /**
         * A single item reports 1 page, so it neither loops nor auto-scrolls.
         */
        override fun getItemCount(): Int {
            if (getDataSize() > 1)
                return Int.MAX_VALUE; // 无限循环
            return getDataSize()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_image_slider_item, parent, false)
            return ImageViewHolder(view)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val realPosition = position % getDataSize()
            val item = items[realPosition]

            val picUrl = item.picUrl
            val nightPicUrl = item.nightPicUrl

            var effectiveUrl = picUrl
            // The night image replaces the day one only when it is non-empty and the image view's
            // context is in dark mode.
            if (nightPicUrl != null && nightPicUrl.isEmpty() == false) {
                if (DarkModeUtil.isDarkMode(holder.imageView.context)) {
                    effectiveUrl = item.nightPicUrl
                }
            }
            holder.imageView.loadImage(effectiveUrl, R.drawable.ic_slider_view_placeholder, R.drawable.ic_loading_fail_pic)
            holder.titleView.text = item.displayTitle
            // Uses the otherMap value under sub_title when it is a String; a missing map, a
            // missing key or another type gives empty text.
            holder.subtitleView.text = item.otherMap?.get("sub_title") as? String ?: ""

            // A null displayType is recorded as an empty string when tracking the click.
            ViewClickUtils.setThrottledClickListener(holder.imageView) {
                CardNavigator.open(holder.imageView.context, item.linkUrl)
                CardEvents.trackClick(pageId, displayType ?: "", item.displayTitle)
            }
        }

        class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.imageView)
            val titleView: TextView = itemView.findViewById(R.id.title)
            val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        }
    }
}
