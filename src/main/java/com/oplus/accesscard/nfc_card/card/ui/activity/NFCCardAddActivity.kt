/*
 * Runs the add-card flow by switching between a card-stick view and a card-read view inside one
 * container, with a hidden NFC monitor fragment added alongside them. Card events reach it through
 * the CardActionCallback methods: a tag moves the flow to reading, a removal opens the settings
 * page with the card, and stickCard returns to the stick view. The chosen view type is saved on
 * pause and read back on create. Both fragments are added once, kept hidden, and shown one at a
 * time, while the mode string decides whether back is blocked.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.accesscard.CardActionCallback
import app.analytics2.Analytics
import card.nfc.ActivityLauncher
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcCardCommonWithAppbarActivityBinding
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.card.ui.fragment.CardReadFragment
import com.oplus.accesscard.nfc_card.card.ui.fragment.CardStickFragment
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils
import com.oplus.accesscard.utils.AppExecutors
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils
import com.oplus.accesscard.utils.ToastUtil
import com.oplus.nfc_card.card.ui.fragment.NFCCardMonitorFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NFCCardAddActivity : BaseActivity(), CardActionCallback, Toolbar.OnMenuItemClickListener {
    /**
     * Copied from the companion TAG and used for all logging in this activity.
     */
    private val logTag = TAG

    private lateinit var mBinding: NfcCardCommonWithAppbarActivityBinding
    private var stickFragment: CardStickFragment? = null
    private var readFragment: CardReadFragment? = null
    private var toolbar: COUIToolbar? = null
    private var hasNewIntent = false
    /**
     * -1 means no view has been chosen yet; otherwise it holds TYPE_READ or TYPE_STICK and is
     * saved in onPause.
     */
    private var currentType: Int = -1
    /**
     * Holds every fragment from initFragment, so switchFragment can hide all of them before it
     * shows one.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()
    /**
     * "1" means stick mode and "0" means read mode; switchFragment sets it and checkReadMode reads
     * it.
     */
    private var mode: String? = "1"

    companion object {
        const val STICK_FRAGMENT_TAG = "STICK_TAG"
        const val CHECK_FRAGMENT_TAG = "CHECK_TAG"
        /**
         * These type values match the mode strings: TYPE_STICK 1 goes with "1" and TYPE_READ 0
         * goes with "0".
         */
        const val TYPE_STICK = 1
        const val TYPE_READ = 0
        const val CURRENT_ADD_FRAGMENT_KEY = "CURRENT_ADD_FRAMENT"
        const val TAG = "NFCCardAddActivity"

    }

    /**
     * Must run before switchFragment, which only shows fragments already held in stickFragment and
     * readFragment.
     */
    private fun initFragment() {
        // 记录日志：进入方法
        AppLogger.log(logTag, "initFragment ------")

        // One transaction adds both new fragments, so they appear together and both start hidden.
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction() // 开启事务

        // 处理 CardStickFragment
        val existingStickFragment = fragmentManager.findFragmentByTag(STICK_FRAGMENT_TAG)
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under this tag, so it is reused rather than added a second time.
        if (existingStickFragment == null) {
            // Fragment 不存在，创建新的实例
            stickFragment = CardStickFragment().also {
                transaction.add(R.id.fragment_container, it, STICK_FRAGMENT_TAG)
                    .hide(it) // 立即隐藏
            }
        } else {
            // Fragment 已存在，直接赋值
            stickFragment = existingStickFragment as CardStickFragment
        }
        stickFragment?.let { fragments.add(it) } // 添加到 fragments 列表

        // 处理 CardReadFragment
        val existingReadFragment = fragmentManager.findFragmentByTag(CHECK_FRAGMENT_TAG)
        if (existingReadFragment == null) {
            // Fragment 不存在，创建新的实例
            readFragment = CardReadFragment().also {
                transaction.add(R.id.fragment_container, it, CHECK_FRAGMENT_TAG)
                    .hide(it) // 立即隐藏
            }
        } else {
            // Fragment 已存在，直接赋值
            readFragment = existingReadFragment as CardReadFragment
        }
        readFragment?.let { fragments.add(it) } // 添加到 fragments 列表

        // 提交事务（允许状态丢失）
        transaction.commitAllowingStateLoss()
    }

    /**
     * True only while the read view is active, and the back callback uses it to block leaving
     * during a read.
     */
    private fun checkReadMode(): Boolean {
        return mode == "0"
    }

    /**
     * Runs the toast on the serial executor instead of calling it inline.
     */
    private fun handleBackPressWhileReading() {
        AppExecutors.getInstance().serialExecutor.execute {
            showReadingToast()
        }
    }


    private fun showReadingToast() {
        ToastUtil.showResToast(AppContextHolder.appContext, R.string.nc_card_reading_toast)
    }

    /**
     * Every added fragment is hidden first, so at most one stays visible. A type other than
     * TYPE_READ or TYPE_STICK hides everything, shows nothing and leaves the mode unchanged.
     */
    private fun switchFragment(type: Int = TYPE_STICK) {
        // 更新当前类型
        currentType = type

        // 获取 FragmentManager 和事务
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 隐藏所有已添加的 Fragment
        fragments.forEach { fragment ->
            if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }

        // 记录日志
        Log.d(logTag, "switchFragment : type: $type")

        // 根据类型切换 Fragment
        when (type) {
            TYPE_READ -> {
                mode = "0" // 更新模式
                // 显示 CardReadFragment
                readFragment?.let { fragment ->
                    transaction.show(fragment)
                }

                // 更新 Toolbar 状态
                toolbar?.apply {
                    // With no navigation icon, the toolbar gives no way to leave while a card is
                    // being read.
                    navigationIcon = null // 读卡模式下隐藏导航图标
                    setIsTitleCenterStyle(true) // 标题居中
                }
            }

            TYPE_STICK -> {
                mode = "1" // 更新模式
                // 显示 CardStickFragment
                stickFragment?.let { fragment ->
                    transaction.show(fragment)

                }
                // 更新 Toolbar 状态
                toolbar?.apply {
                    setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow) // 显示返回图标
                    // This replaces the listener set in onCreate, so toolbar back in stick mode
                    // also records exit type "1" before it finishes.
                    setNavigationOnClickListener {
                        val map = HashMap<String, String>()
                        map["exittype"] = "1"
                        Analytics.trackPageExit("addAccessCard", map)
                        finish() // 关闭 Activity
                    }
                    setIsTitleCenterStyle(false) // 标题靠左
                }
            }
        }

        // 提交事务（允许状态丢失）
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = NfcCardCommonWithAppbarActivityBinding.inflate(layoutInflater)
        val rootView = mBinding.root
        setContentView(rootView)
        toolbar = mBinding.toolbar
        toolbar?.apply {
            // 设置返回图标
            setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)

            // 设置返回按钮点击事件
            setNavigationOnClickListener {
                // 关闭当前 Activity
                finish()
            }

            // 设置标题
            setTitle(R.string.nfc_ac_add_card_title)

            // 设置标题为非居中风格（按需调整）
            setIsTitleCenterStyle(false)
            // Posted so it runs after the toolbar has laid out its menu views; if menu_save is not
            // there, nothing changes.
            post {
                hideSaveMenuFromAccessibility()
            }

        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        StatusBarUtils.setTransparentStatusBar(this)
        //添加状态栏区域
        val statusBarView = createStatusBarView()
        // The status bar spacer is inserted as the first child of rootView, ahead of the existing
        // content.
        mBinding.rootView.addView(statusBarView, 0, statusBarView.layoutParams)

        // 初始化 NFC 监听 Fragment
        savedInstanceState ?: supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, NFCCardMonitorFragment())
            .commit()
        // In read mode, back only shows a toast and the page stays open. Otherwise it records exit
        // type "2" and goes back.
        BackPressedCallbackObserver(this, true) {
            if (checkReadMode()) {
                AppLogger.log(logTag, "shouldHandleBackPress")
                handleBackPressWhileReading()
                return@BackPressedCallbackObserver
            }
            val map = HashMap<String, String>()
            map["exittype"] = "2"
            Analytics.trackPageExit("addAccessCard", map)
            // Disabling the callback first lets the next back press fall through to the default
            // handling rather than coming back into this block.
            it.isEnabled = false // 关闭当前回调
            onBackPressed() // 执行返回
        }

        initFragment()

        // The stored type defaults to -1 when nothing has been saved.
        MainScope().launch {
            currentType = SpUtils.getInt(applicationContext, CURRENT_ADD_FRAGMENT_KEY, -1)

        }
        // A stored type of 0 or 1 reopens that view. Anything else, such as the default -1, starts
        // the stick flow and its parsing.
        if (currentType > -1) {
            switchFragment(currentType)
        } else {
            stickCard()
        }
    }

    /**
     * The view switches to reading first, so the read fragment is visible before it checks the
     * card.
     */
    override fun onCardTagged(cardInfo: CardInfo?, tag: Tag?) {
        AppLogger.d(logTag, "checkCard")
        switchFragment(TYPE_READ)
        readFragment?.checkCard(this@NFCCardAddActivity, cardInfo, tag)
    }

    override fun onCardRemoved(cardInfo: CardInfo) {
        AppLogger.d(logTag, "settingCard nonId=${cardInfo.nonId}")

        // 更新当前 Fragment 状态
        SpUtils.putInt(this, "CURRENT_Edit_FRAMENT", -1)

        // 创建并启动设置 Activity
        Intent(this, NFCCardInfoSettingActivity::class.java).apply {
            putExtra("nfc_card_info", cardInfo)
        }.let { intent ->
            ActivityLauncher.startActivitySafely(
                context = this,
                intent = intent,
                gotoActivityFailToastString = R.string.activity_not_found
            )
        }

        // 关闭当前 Activity
        finish()
    }

    override fun onCardUpdated(cardInfo: CardInfo) {
        // The tag comes from the current intent and may be null when the intent carries no NFC
        // tag.
        readFragment?.startCardRead(cardInfo, intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG))
    }

    /**
     * Shows the stick view, starts parsing and then passes the tag from the current intent;
     * isAgain is forwarded unchanged to startParse.
     */
    override fun stickCard(isAgain: Boolean) {
        switchFragment(TYPE_STICK)
        stickFragment?.startParse(isAgain)
        stickFragment?.setNfcTag(intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG))
    }

    // Toolbar 菜单项点击事件
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only menu_cancel is handled; any other item or a null item returns false.
        return when (item?.itemId) {
            R.id.menu_cancel -> {
                NfcCardNavigator.closeActivity(this)
                true
            }

            else -> false
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets later reads of EXTRA_TAG, in stickCard and
        // onCardUpdated, see the new tag.
        setIntent(intent)
        AppLogger.log(logTag, "onNewIntent ------$intent")
        hasNewIntent = true
        // 处理新的 NFC 事件
        stickFragment?.setNfcTag(null)
        stickFragment?.onNewIntent(intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG))
    }

    override fun onPause() {
        super.onPause()
        // Saved here so onCreate can restore the same view.
        SpUtils.putInt(applicationContext, CURRENT_ADD_FRAGMENT_KEY, currentType)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.d(logTag, "onResume ------")
        val map = HashMap<String, String>()
        map["moduleType"] = "addAccessCard"
        Analytics.trackPageView("addAccessCard", map)
        val backMap = HashMap<String, String>()
        backMap["pageId"] = "11000"
        Analytics.trackBackgroundView("addAccessCard", backMap)
    }

    override fun onStop() {
        super.onStop()
        AppLogger.d(logTag, "onStop")
    }

    /**
     * Keeps the save menu icon out of accessibility services, so screen readers skip it.
     */
    private fun Toolbar.hideSaveMenuFromAccessibility() {
        val saveMenuIcon = findViewById<View?>(R.id.menu_save)
        if (null == saveMenuIcon) {
            return
        }
        saveMenuIcon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

}
