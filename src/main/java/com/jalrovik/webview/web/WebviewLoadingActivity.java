/*
 * Hosts a web page fragment inside an activity whose toolbar, status bar, theme, keyboard mode and
 * back behaviour come from query parameters of the launch URL and later from ActionBarParams sent
 * by the page. onCreate reads the intent and URL flags before super.onCreate, applies the theme
 * before setContentView, then builds the views, registers the page on the static stack, creates
 * the FragmentWebLoadingBase and commits it. Flags such as mIsNeedRedrawTranslucentBar,
 * isBarFadeIn, isHideBar and isTranslucentBg are shared by the layout, theme and scroll-fade code.
 * Any instance can close others by passing WebStackEntity objects to onPostEvent, and onEvent
 * finishes the instance whose hashCode matches.
 */
package com.jalrovik.webview.web;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.BuildUtils;
import app.util2.DeviceUtils;
import app.util6.KeyguardHelper;
import app.util2.SoftInputHelper;

import app.webview.ActionBarParams;
import app.webview.JSBackControlParams;

import webpage.PageState;
import webpage.WebStackEntity;

import ui.page.PageController;
import ui.statusbar.StatusBarUtils;

import com.jalrovik.webview.R;
import com.jalrovik.photo.ImagePicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.jalrovik.webview.proxy.tx.WBH5faceDetectDelegate;
import com.jalrovik.webview.widget.RoundRelativeLayout;
import com.pririvan.webview.tool.OffMenuMgr;

import device.PageUrlHelper;

import eventbus.EventBus;

import imageloader.ImageLoadCallback;
import imageloader.ImageLoader;

import dialog.LoadingDialogBuilder;

import app.util6.Logger;

import service.ServiceLocator;

import app.web.BridgeStateHolder;
import app.web.DividerBehavior;
import app.web.FragmentParams;
import app.web.GreyscaleUtil;
import app.web.ScreenUtil;
import app.web.SoftInputMode;
import app.web.UrlUtils;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@Keep
public class WebviewLoadingActivity extends BaseWebviewLoadingActivity implements PageController {
    /**
     * Intent boolean extra, default true, read in getIntentParam; when false no title is set from
     * the intent and dealTitle makes the toolbar title text transparent.
     */
    public static String KEY_TITLE_SHOW = "title_show";
    public static final String KEY_TITLE = "title";

    public static final String KEY_URL = "url";

    private static final String TAG = "WebviewLoadingActivity";
    /**
     * url is read in getLoadUrl, normalized and optionally decoded; every URL flag, this page's
     * stack entry, subtitle display and the repeat check in finish use it. mTitle is the intent
     * title, and it takes precedence over non-modal page titles in dealTitle.
     */
    protected String url, mTitle;
    /**
     * Result extra read for REQUEST_CODE_TAKE_BUS; a non-empty value is loaded into the fragment
     * in onActivityResult.
     */
    public static final String TRIPURL = "tripUrl";
    /**
     * A result with this request code makes the page run window.onRefresh through
     * runJSMethodOnRefresh.
     */
    public static final int REQUEST_CODE_START_ACTIVITY_BACK_REFRESH = 1103;
    public static final int REQUEST_CODE_START_ACTIVITY_DEFAULT = 1101;
    /**
     * A result with this code carrying a non-empty TRIPURL extra loads that URL into the current
     * fragment.
     */
    public static final int REQUEST_CODE_TAKE_BUS = 10048;
    /**
     * 拍照相册请求code
     */
    public static final int REQ_TAKE_ALBUM_CODE = 10045;
    /**
     * 拍照相机请求code
     */
    public static final int REQ_TAKE_CAMERA_CODE = 10046;
    /**
     * 拍照相机裁减code
     */
    public static final int REQ_TAKE_CROP_CODE = 10047;
    /**
     * Intent boolean extra, default true; when false initView hides the divider under the toolbar,
     * and setToolBarAndLayout keeps it hidden for a visible toolbar.
     */
    public static String KEY_TITLE_LINE = "title_line";
    /**
     * Intent boolean extra, default false; when true getLoadUrl URL-decodes the URL before any
     * query flag is parsed.
     */
    public static String KEY_ENCODE = "ed";
    public static final String EXTRA_BACK_TO_KEYWORD = "back_to_keyword";

    // 最多保留20个webview页面,超出时关闭最早打开的页面
    private static final int MAX_WEB_STACK = 20;
    /**
     * Query parameter read by isMenuHomeFinish; only the exact value "goback" makes the home
     * button go back instead of finishing the activity.
     */
    private static final String KEY_MENU_HOME = "mnhm";
    /**
     * The query parameter names below are read one by one only for URLs without '#'; URLs with '#'
     * are parsed by FragmentParams instead.
     */
    private static final String KEY_RIGHT_BUTTON_ENABLE = "right_button_enable";
    private static final String KEY_USE_CENTER_TITLE = "use_center_title";
    public static final String KEY_IS_MODAL = "IS_MODAL";
    public static final String KEY_IS_TRANSLUCENT_BG = "isTranslucentBg";
    private static final String KEY_IS_STATUSBARBLACK = "isStatusBarBlack";
    private static final String KEY_IS_TRANSLUCENT_BAR = "isTranslucentBar";
    private static final String KEY_FORBID_SCREEN_SHOT = "forbin_screen_shot";
    private static final String KEY_SHOW_ON_KEYGUARD="showOnKeyguard";
    private static final String KEY_BAR_FADE_IN="barFadeIn";
    public static final String KEY_SOFT_INPUT_MODEL="softInputModel";

    /**
     * Compared ignoring case by the URL and page flag parsers; VALUE_FALSE marks a flag as
     * explicitly switched off.
     */
    public static String VALUE_TRUE = "true";
    public static String VALUE_FALSE = "false";
    private static final String KEY_IS_HIDE_BAR="isHideBar";
    // 默认Title高度
    public static final float DEFAULT_TOOLBAR_HEIGHT = 51;
    /**
     * Run when a toolbar mask view is tapped; the page function is called only if the page defines
     * it.
     */
    public static final String JS_CLICK_MASK = "javascript:if(window.fsOnClickMaskView){ window.fsOnClickMaskView() }";

    /**
     * Shared by every instance of this activity, oldest page first. Each live page adds one entry
     * in initData and removes it in finish or onDestroy.
     */
    protected static final LinkedList<WebStackEntity> mWebStack = new LinkedList<>();

    // back 按钮颜色
    private int homeAsUpIndicatorColor;

    // title颜色
    private int titleColor;

    /**
     * True means the home button finishes the activity directly; false sends it through
     * onBackPressed. Set from the URL and overridden by setBackControlParams.
     */
    private boolean mMenuHomeFinish;

    /**
     * Applied to the right menu item in onCreateOptionsMenu; for URLs without '#' it is
     * overwritten by rightButtonEnable, which returns false when the parameter is absent.
     */
    private boolean mRightButtonEnable = true;

    protected boolean showTitleLine;

    /**
     * 是否隐藏标题栏
     */
    protected boolean isHideBar = false;

    /**
     * 是否居中
     */
    private boolean mUseCenterTitle;

    /**
     * 是否透明背景
     */
    private boolean isTranslucentBg = false;

    /**
     * True while gradual() has switched the bar to dark content; gradual and restore each act only
     * on a change of this flag, so repeated scroll callbacks do not repeat the work.
     */
    private boolean isStatusBarChange=false;

    /**
     * 系统状态透明栏时的颜色设置
     */
    protected int mStatusBarBkgColor = R.color.wallet_activity_bg;

    /**
     * Refreshed on every onResume from isScreenUnFoldStatus.
     */
    private boolean isUnFold = false;

    protected boolean showTitle;
    /**
     * From the URL or FragmentParams; when the bar is translucent, initTheme switches the status
     * bar to dark mode.
     */
    private boolean isStatusBarBlack=false;

    /**
     * Applied once in initSettings, after the content view is set.
     */
    private boolean showOnKeyguard = false;

    /**
     * Masks added by dealMask, in order; an empty maskColor hides and drops only the most recently
     * added mask.
     */
    private LinkedList<View> maskViewList = new LinkedList<View>();

    /**
     * Makes onResume call checkScreenStatus only on the first resume.
     */
    private boolean isFirstLoad=true;//是否是第一次加载

    protected TextView mMenuTextView;

    /**
     * Set by callers through setPhotoer; it receives the album, camera and crop results in
     * onActivityResult.
     */
    private ImagePicker mPhotoer;

    /**
     * When non-empty, finish calls returnToSpecificPage with this keyword instead of closing; it
     * is cleared before that call, so a finish that comes back through that path closes normally.
     */
    private String mBackKeyWord;

    /**
     * backType, interceptCount and currentInterceptCount come from setBackControlParams and drive
     * isNeedIntercept; an interceptCount of -1 turns interception off.
     */
    private String backType = "";
    private int interceptCount = 0;
    private int currentInterceptCount = 0;

    protected MenuItem mMenuItemBack, mMenuItemNext, mMenuItemFrist, mMenuItemSecond, mMenuItemThird;
    /**
     * The three extra menu items, in order, that OffMenuMgr fills from ActionBarParams.menuItems.
     */
    private List<MenuItem> menuItemList = new ArrayList<>();

    /**
     * 三方页面加载状态
     */
    private MutableLiveData<PageState> thirdPageIsLoadFinish = new MutableLiveData<>();
    @Override
    public MutableLiveData<PageState> getThirdPageLoadFinishLiveData() {
        // Created again on demand if the field is null, so callers always get a LiveData object to
        // observe.
        if (thirdPageIsLoadFinish == null) {
            thirdPageIsLoadFinish = new MutableLiveData<>();
        }
        return thirdPageIsLoadFinish;
    }

    @Override
    public PageState getMainStateFromOverlay() {
        // Null until a PageState has been set on the LiveData.
        return getThirdPageLoadFinishLiveData().getValue();
    }

    protected RoundRelativeLayout mActivityBase;
    protected FrameLayout mFlBackground;
    protected FrameLayout mFragmentContainer;
    protected FragmentWebLoadingBase mFragmentWebViewLoading;
    protected FragmentWebLoadingBase mThirdPartWebViewLoading;
    protected Toolbar toolbar;
    //自定义ActionBar的高度
    private int toolBarHeight = -1;
    //自定义ActionBar在没渐变前的高度 包含状态栏
    private int toolBarNewHeight = 0;
    //自定义ActionBar的背景
    private Drawable toolBarBackground;
    // 页面是否已滚动过半
    private boolean isScrolled = false;
    protected RelativeLayout rlToolbar;
    protected View mDividerLine; //分割线

    protected RelativeLayout errorView;  //异常界面

    /**
     * True when the page draws under a transparent toolbar and status bar; it selects the theme,
     * the container padding, the back icon colour and whether the toolbar fades in.
     */
    protected boolean mIsNeedRedrawTranslucentBar = false; // 是否需要重绘透明StatusBar

    /**
     * Only with a translucent bar: the toolbar background fades from transparent to the bar colour
     * as the page scrolls.
     */
    private boolean isBarFadeIn = false;

    /**
     * Created lazily once and reused by every showLoading call; dismissed in onDestroy.
     */
    private Dialog mLoadingDialog;

    /**
     * Raw mode string from the URL or FragmentParams, converted by
     * SoftInputMode.parseSoftInputMode; empty or null leaves the window default.
     */
    private String softInputModel = "";

    /**
     * This page's own entry on mWebStack; finish and onDestroy both remove it, and a second remove
     * has no effect on a LinkedList.
     */
    private WebStackEntity mWebStackEntity;

    protected ImageView mMenuImageView;

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////////// Static Method //////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 启动H5页面
     *
     * @param activity
     * @param pageUrl
     */

    public static void start(Activity activity, String pageUrl, DefaultWebViewDelegate delegate) {
        Intent intent = new Intent(activity, WebviewLoadingActivity.class);
        intent.putExtra(FragmentWebLoadingBase.URL_KEY, pageUrl);
        intent.putExtra("KEY_DELEGATE", delegate);
        activity.startActivity(intent);
    }

    /**
     * Lets other classes read whether the page is scrolled past half, the same threshold that
     * switches the toolbar content colours.
     */
    public static boolean isActivityScrolled(WebviewLoadingActivity activity) {
        return activity.isScrolled;
    }

    /**
     * Lets other classes reapply the back icon, title colour and toolbar visibility for a
     * translucent or opaque bar.
     */
    public static void refreshToolBarLayout(WebviewLoadingActivity activity, boolean isTranslucentBar) {
        activity.setToolBarAndLayout(isTranslucentBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent title and URL flags are read before super.onCreate, because initTheme, the
        // layout code and the menu all read the fields these steps set.
        beforeOncreate();
        getIntentParam();
        initEventHanlder();
        showTitle();
        initUrlParam();
        super.onCreate(savedInstanceState);

        // Without an application context the utilities used below cannot work, so the page closes
        // at once.
        if (AppUtils.getAppContext() == null) {
            finish();
            return;
        }

        setSoftInputModel();
        checkLargeScreenorientation();
        // The theme has to be set before setContentView, because setTheme only affects views
        // inflated after it.
        initTheme();
        setSoftInputModel();
        setContentView(R.layout.activity_weblib_fragment_container);

        resetToolBarInfo();

        // initView needs the inflated layout; initFragment must run before the listener and show
        // steps, because both use mFragmentWebViewLoading.
        initView();
        initData();

        initSettings();
        initFragment();
        setWebViewPageStatueListener();
        showWebViewFragment();

        // Registers this activity with the face-detection delegate, which onActivityResult asks
        // first about request code 17.
        WBH5faceDetectDelegate.INSTANCE.setActivity(this);
    }

    /**
     * Empty hook: finish calls it when the screen is not unfolded, so the default transition
     * applies unless a subclass overrides it.
     */
    public void setNoOverridePendingTransition() {
    }

    /**
     * Wires the fragment's scroll callbacks to the toolbar: the fade listener drives the
     * background alpha and divider, and the rebound listener shows the divider during overscroll.
     */
    public void afterFragmentShowed() {
        if (mFragmentWebViewLoading != null) {
            mFragmentWebViewLoading.setOnBgGradualListener((alpha, lineAlpha) -> {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    // 0.5 is the same threshold dealBgGradual uses to choose between gradual() and
                    // restore().
                    isScrolled = alpha >= 0.5;
                    dealBgGradual(alpha, actionBar, mTranslucentBarColor);
                }

                // The divider follows lineAlpha only when the bar fades in or the divider is
                // enabled; otherwise its visibility is left as it is.
                if (mDividerLine != null && (isBarFadeIn || isShowDriverLine())) {
                    mDividerLine.setVisibility(View.VISIBLE);
                    DividerBehavior.getInstance().setLineAlpha(mDividerLine, lineAlpha);
                    DividerBehavior.getInstance().setLineWidth(mDividerLine, lineAlpha);
                }
            });

            mFragmentWebViewLoading.setOnWebReboundListener(new TimeoutCheckWebView.OnWebReboundListener() {
                @Override
                public void onReboundStart() {

                }

                @Override
                public void onReboundOffset(int offset) {
                    if (mDividerLine != null&&isShowDriverLine()&&!isActivityScrolled(WebviewLoadingActivity.this)) {
                        mDividerLine.setVisibility(View.VISIBLE);
                        // Uses the absolute offset, so rebounds in either direction give the
                        // divider the same strength; nothing changes once the page is scrolled
                        // past half.
                        DividerBehavior.getInstance().setLineAlpha(mDividerLine, Math.abs(offset));
                        DividerBehavior.getInstance().setLineWidth(mDividerLine, Math.abs(offset));
                    }
                }

                @Override
                public void onReboundEnd() {
                    // At the end of a rebound the divider is hidden again, unless scrolling has
                    // already made the toolbar opaque.
                    if (mDividerLine != null&&!isActivityScrolled(WebviewLoadingActivity.this)) {
                        mDividerLine.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showWebViewFragment() {
        // An empty URL closes the page unless a subclass's canShowEmptyWeb allows an empty web
        // view.
        if (TextUtils.isEmpty(url) && !canShowEmptyWeb()) {
            Logger.debug(TAG, "url is empty.");
            finish();
            return;
        }

        // Existing fragment arguments are kept and extended, so values set on the fragment earlier
        // survive.
        Bundle args = mFragmentWebViewLoading.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString(FragmentWebLoadingBase.URL_KEY, url);
        args.putSerializable("KEY_DELEGATE", getIntent().getSerializableExtra("KEY_DELEGATE"));
        mFragmentWebViewLoading.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // commitAllowingStateLoss does not throw when the transaction is committed after the
        // activity state has been saved.
        fragmentTransaction.replace(R.id.activity_fragment_frame_layout, mFragmentWebViewLoading).addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        // The scroll listeners are attached right after the commit, on the same fragment instance.
        afterFragmentShowed();
    }

    private void setWebViewPageStatueListener() {
        // The flag lives in the listener object, so it tracks whether this fragment last reported
        // an error or a success.
        mFragmentWebViewLoading.setLoadStateListener(new FragmentWebLoadingBase.LoadStateListener() {
            public boolean isShowErrorPage = false;

            @Override
            public void onLoadError() {
                Logger.debug(TAG, "onError isShowErrorPage=" + isShowErrorPage + " mIsNeedRedrawTranslucentBar=" + mIsNeedRedrawTranslucentBar);
                // isShowErrorPage guards against repeat calls. The first error switches a
                // translucent bar to the opaque layout once. onLoadSuccess switches it back once.
                if (mIsNeedRedrawTranslucentBar && !isShowErrorPage) {
                    isShowErrorPage = true;
                    initTheme(false);
                    adjustLayout(false);
                    refreshToolBarLayout(WebviewLoadingActivity.this, false);
                }
            }

            @Override
            public void onLoadSuccess() {
                Logger.debug(TAG, "onReLoadFinish isShowErrorPage=" + isShowErrorPage + " mIsNeedRedrawTranslucentBar=" + mIsNeedRedrawTranslucentBar);
                if (isShowErrorPage && mIsNeedRedrawTranslucentBar) {
                    isShowErrorPage = false;
                    initTheme(true);
                    adjustLayout(true);
                    refreshToolBarLayout(WebviewLoadingActivity.this, true);
                }
            }
        });
    }


    /**
     * Both booleans default to true when the extras are absent; the title stays null.
     */
    private void getIntentParam() {
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        showTitleLine = getIntent().getBooleanExtra(KEY_TITLE_LINE, true);
        showTitle = getIntent().getBooleanExtra(KEY_TITLE_SHOW, true);
    }

    /**
     * The title is set only when showing is allowed and an intent title was passed.
     */
    private void showTitle() {
        if (showTitle && !TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
    }

    private void initTheme() {
        initTheme(mIsNeedRedrawTranslucentBar);
    }

    private void initView() {
        mDividerLine = findViewById(R.id.divider_line);
        mActivityBase = (RoundRelativeLayout) findViewById(R.id.activity_base);
        mFlBackground = (FrameLayout) findViewById(R.id.fl_background);
        mFragmentContainer = (FrameLayout) findViewById(R.id.activity_fragment_frame_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        rlToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        // The divider is hidden when either the intent flag or isShowDriverLine turns it off.
        if (!showTitleLine||!isShowDriverLine()) {
            mDividerLine.setVisibility(View.GONE);
        }
        // Applies padding, toolbar background, icons and visibility, and installs the toolbar as
        // the support action bar when it is visible.
        setToolBarAndLayout();
    }

    private void initSettings() {
        if (showOnKeyguard) {
            KeyguardHelper.addShowWhenLockedFlags(this);
        }
    }

    /**
     * The URL is parsed in one of two ways. Without '#', each flag is read from the query: for
     * example "…?isTranslucentBar=true" sets mIsNeedRedrawTranslucentBar. With '#', the
     * FragmentParams singleton parses it and provides the same flags, except isTranslucentBg,
     * which stays false. An empty URL changes no flag.
     */
    private void initUrlParam() {
        getLoadUrl();
        // afterGetUrl receives the URL before any flag is parsed.
        afterGetUrl(url);
        if (!TextUtils.isEmpty(url) && !url.contains("#")) {
            isTranslucentBg = initTranslucentBg(url);
            isStatusBarBlack= initStatusbarBlack(url);
            mIsNeedRedrawTranslucentBar = initStatusbar(url);
            mMenuHomeFinish = isMenuHomeFinish(url);
            mRightButtonEnable = rightButtonEnable(url);
            mUseCenterTitle = useCenterTitle(url);
            showOnKeyguard = initShowOnKeyguard(url);
            isBarFadeIn=initBarFadeIn(url);
            isHideBar = isHideBar(url);
            softInputModel = softInputModel(url);
            forbidScreenShot(url);
        }
        if (!TextUtils.isEmpty(url) && url.contains("#")) {
            FragmentParams fragmentParams = FragmentParams.INSTANCE;
            fragmentParams.parseParams(url);
            mIsNeedRedrawTranslucentBar = fragmentParams.isTranslucentBar();
            mMenuHomeFinish = fragmentParams.isNotGoBack();
            mRightButtonEnable = fragmentParams.isRightButtonEnable();
            mUseCenterTitle = fragmentParams.isUseCenterTitle();
            isStatusBarBlack = fragmentParams.isStatusBarBlack();
            showOnKeyguard = fragmentParams.isShowOnKeyguard();
            isBarFadeIn = fragmentParams.isBarFadeIn();
            softInputModel = fragmentParams.getSoftInputModel();
            fragmentParams.applyScreenShotBlock(this);
            isHideBar = fragmentParams.isHideBar();
        }
    }

    /**
     * Interception needs a page key for the URL and a backType. Example: with interceptCount 2,
     * the first two back presses run the page's window.back and the third goes through normal back
     * handling; -1 turns it off.
     */
    private boolean isNeedIntercept() {
        if (TextUtils.isEmpty(PageUrlHelper.getPageKey(url)) || TextUtils.isEmpty(backType)) {
            return false;
        }
        if (interceptCount == -1 || currentInterceptCount >= interceptCount) {
            return false;
        }
        return true;
    }

    private void initData() {
        // The hashCode stored here is what onEvent compares, so an entity posted later finishes
        // exactly this instance.
        mWebStackEntity = new WebStackEntity(url, this, this.hashCode());
        addAndLimitMaxPage(mWebStackEntity);
    }

    /**
     * The entity is appended as newest. Example: with 20 pages open, a 21st makes the size 21, so
     * the oldest entry is polled and passed to onPostEvent to close that page. A null entity is
     * ignored.
     */
    private void addAndLimitMaxPage(WebStackEntity entity) {
        if (entity != null) {
            if (mWebStack != null) {
                mWebStack.add(entity);
                if (mWebStack.size() > MAX_WEB_STACK) {
                    Logger.debug(TAG, "webview exceeds 20 pages");
                    WebStackEntity firstEntity = mWebStack.pollFirst();
                    if (firstEntity != null) {
                        onPostEvent(firstEntity);
                        mWebStack.remove(firstEntity);
                    }
                }
            }
        }
    }

    /**
     * 禁止截屏
     * forbin_screen_shot
     * @param url
     */
    private void forbidScreenShot(String url) {
        try {
            String isforbidScreen = Uri.parse(url).getQueryParameter(KEY_FORBID_SCREEN_SHOT);
            if (!TextUtils.isEmpty(isforbidScreen) && !VALUE_FALSE.equalsIgnoreCase(isforbidScreen)) {
                if ("true".equalsIgnoreCase(isforbidScreen)) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }
    }

    /**
     * The contains check is a cheap prefilter; only a value equal to "true" ignoring case returns
     * true.
     */
    private boolean initStatusbarBlack(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(KEY_IS_STATUSBARBLACK)) {
            try {
                String isStatusBlack = Uri.parse(url).getQueryParameter(KEY_IS_STATUSBARBLACK);
                if ("true".equalsIgnoreCase(isStatusBlack)) {
                    return true;
                }
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * Same rule as initStatusbarBlack, for isTranslucentBar; the result becomes
     * mIsNeedRedrawTranslucentBar.
     */
    private boolean initStatusbar(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(KEY_IS_TRANSLUCENT_BAR)) {
            try {
                String isNeedRedraw = Uri.parse(url).getQueryParameter(KEY_IS_TRANSLUCENT_BAR);
                if ("true".equalsIgnoreCase(isNeedRedraw)) {
                    return true;
                }
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * Exceptions are swallowed without logging; any failure means false.
     */
    private boolean initShowOnKeyguard(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(KEY_SHOW_ON_KEYGUARD)) {
            try {
                String showOnKeyguard = Uri.parse(url).getQueryParameter(KEY_SHOW_ON_KEYGUARD);
                if ("true".equalsIgnoreCase(showOnKeyguard)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Same pattern as initShowOnKeyguard, for barFadeIn.
     */
    private boolean initBarFadeIn(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(KEY_BAR_FADE_IN)) {
            try {
                String value = Uri.parse(url).getQueryParameter(KEY_BAR_FADE_IN);
                if ("true".equalsIgnoreCase(value)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * getQueryParameter returns null when the parameter is absent, and "" comes back only on an
     * exception; setSoftInputModel treats both as no mode.
     */
    private String softInputModel(String url) {
        try {
            return Uri.parse(url).getQueryParameter(KEY_SOFT_INPUT_MODEL);
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }
        return "";
    }

    /**
     * A no-op until softInputModel has a value, so the window keeps its default keyboard
     * behaviour.
     */
    private void setSoftInputModel() {
        if (!TextUtils.isEmpty(softInputModel) && getWindow() != null) {
            int mode = SoftInputMode.parseSoftInputMode(softInputModel);
            getWindow().setSoftInputMode(mode);
        }
    }

    /**
     * Public so subclasses can override it. It reads through UrlQuerySanitizer instead of Uri;
     * only "true" ignoring case gives true, and an empty URL gives false.
     */
    public boolean initTranslucentBg(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                String isNeedRedraw = sanitizer.getValue(KEY_IS_TRANSLUCENT_BG);
                if ("true".equalsIgnoreCase(isNeedRedraw)) {
                    return true;
                }
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * 是否隐藏标题栏
     */
    private boolean isHideBar(String url) {
        try {
            String isFinish = Uri.parse(url).getQueryParameter(KEY_IS_HIDE_BAR);
            return TextUtils.isEmpty(isFinish) ? false : !VALUE_FALSE
                    .equalsIgnoreCase(isFinish);
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return false;
    }

    /**
     * Defaults to true, including for a null URL; only the exact, case-sensitive value "goback"
     * returns false.
     */
    private boolean isMenuHomeFinish(String url) {
        if (url != null) {
            try {
                Uri uri = Uri.parse(url);
                String isFinish = uri.getQueryParameter(KEY_MENU_HOME);
                if ("goback".equals(isFinish)) {
                    return false;
                }
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }
        }

        return true;
    }

    /**
     * Returns true for "true" ignoring case or when parsing throws; an absent parameter, "false"
     * or any other value returns false.
     */
    private boolean rightButtonEnable(String url) {
        try {
            String rightButtonEnable = Uri.parse(url).getQueryParameter(KEY_RIGHT_BUTTON_ENABLE);
            if (!TextUtils.isEmpty(rightButtonEnable) && !VALUE_FALSE.equalsIgnoreCase(rightButtonEnable)) {
                return "true".equalsIgnoreCase(rightButtonEnable);
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
            return true;
        }

        return false;
    }

    /**
     * True only for "true" ignoring case; every other case, errors included, gives false.
     */
    private boolean useCenterTitle(String url) {
        try {
            String useCenterTitle = Uri.parse(url).getQueryParameter(KEY_USE_CENTER_TITLE);
            if (!TextUtils.isEmpty(useCenterTitle) && !VALUE_FALSE.equalsIgnoreCase(useCenterTitle)) {
                return "true".equalsIgnoreCase(useCenterTitle);
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
            return false;
        }

        return false;
    }

    public boolean isUnFold() {
        return isUnFold;
    }

    public void adjustLayout() {
        adjustLayout(mIsNeedRedrawTranslucentBar);
    }

    /**
     * 获取页面url
     */
    public void getLoadUrl() {
        boolean encode = getIntent().getBooleanExtra(KEY_ENCODE, false); // 判断是否需要decode
        url = getIntent().getStringExtra(KEY_URL);
        url = PageUrlHelper.normalizeUrl(url);
        if (encode && !TextUtils.isEmpty(url)) {
            url = URLDecoder.decode(url);
        }
    }

    /**
     * A fresh fragment receives the bridge handler registry. The action bar is null here when the
     * toolbar was hidden by isTranslucentBg or isHideBar, because setToolBarAndLayout only
     * installs a visible toolbar.
     */
    public void initFragment() {
        mFragmentWebViewLoading = FragmentWebLoadingBase.newInstance();
        mFragmentWebViewLoading.setLaunchParams(BridgeStateHolder.getHandlerRegistry());
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(mFragmentWebViewLoading == null||mFragmentWebViewLoading.getBackConfig().getCanGoBack());
        }
    }

    /**
     * The back item and the three extra items start hidden; dealLeftButton and OffMenuMgr show
     * them later. The right item's action view provides the text and icon views that dealNextStep
     * and dealRightButtonImg fill.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu_title_view, menu);
        mMenuItemBack = menu.findItem(R.id.action_cancel);
        mMenuItemNext = menu.findItem(R.id.action_next);
        mMenuItemFrist = menu.findItem(R.id.action_frist);
        mMenuItemFrist.setVisible(false);

        mMenuItemSecond = menu.findItem(R.id.action_second);
        mMenuItemSecond.setVisible(false);

        mMenuItemThird = menu.findItem(R.id.action_third);
        mMenuItemThird.setVisible(false);

        menuItemList.clear();
        menuItemList.add(mMenuItemFrist);
        menuItemList.add(mMenuItemSecond);
        menuItemList.add(mMenuItemThird);

        mMenuItemBack.setVisible(false);
        if (mMenuHomeFinish) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
        mMenuItemNext.setEnabled(mRightButtonEnable);
        mMenuItemNext.setActionView(R.layout.web_menu_right);
        View menuNextView = mMenuItemNext.getActionView();
        if (menuNextView != null) {
            mMenuTextView = (TextView) menuNextView.findViewById(R.id.content);
            mMenuImageView = (ImageView) menuNextView.findViewById(R.id.icon);
            // With a translucent bar that fades in, the right text starts white, like the white
            // title and arrow; gradual() turns it black once the bar is opaque.
            if (mIsNeedRedrawTranslucentBar&&isBarFadeIn) {
                mMenuTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }
        mMenuItemNext.setEnabled(mRightButtonEnable);
        return true;
    }

    /**
     * 标题栏背景色,子类可重写
     */
    public int getToolBarBgColor() {
        return Color.parseColor("#F5F5F5");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With mMenuHomeFinish the home button closes the activity without web history or back
        // interception.
        if (mMenuHomeFinish && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Otherwise home and the back item go through onBackPressed, so interception and the
        // fragment's back handling apply.
        if (item.getItemId() == android.R.id.home
                || item.getItemId() == R.id.action_cancel) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * url为空时是否仍然展示页面
     */
    public boolean canShowEmptyWeb() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The counter goes up before the script runs, so each intercepted press counts even if the
        // page does not define window.back.
        if (isNeedIntercept()) {
            currentInterceptCount++;
            runJsMethod("javascript:(function(){if(window.back){try{window.back();return true;}catch(e){return false;}}})()");
            return;
        }

        Logger.debug("RouterCenter", "onBackPressed called");
        if (mFragmentWebViewLoading != null) {
            // The page closes when the fragment reports it did not handle the press; without a
            // fragment it closes directly.
            if (!mFragmentWebViewLoading.handleBackPressedDefault(interceptNoNetWork())) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unfold state is re-read on each resume; finish uses it to pick the exit animation.
        isUnFold = isScreenUnFoldStatus();
        if (isFirstLoad) {
            isFirstLoad=false;
            checkScreenStatus();
        }
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before the activity is torn down, and the stack entry is
        // removed for pages destroyed without finish.
        hideLoading();
        if (mWebStackEntity != null) {
            mWebStack.remove(mWebStackEntity);
        }
        if (mFragmentWebViewLoading != null && mFragmentWebViewLoading.isAdded()) {
            mFragmentWebViewLoading.onDestroy();
            mFragmentWebViewLoading = null;
        }
        super.onDestroy();
    }

    /**
     * Forwards the network-repair result to the fragment, which reloads if its error view is
     * shown.
     */
    public void onNetConfig(boolean isRepairNet) {
        mFragmentWebViewLoading.reloadIfErrorShown(isRepairNet);
    }

    private void setToolBarAndLayout() {
        adjustLayout();
        setToolBarAndLayout(mIsNeedRedrawTranslucentBar);
    }

    public void adjustLayout(boolean isNeedRedrawTranslucentBar) {
        adjustLayout(isNeedRedrawTranslucentBar, 0);
    }


    /**
     * Toolbar height is 51dp plus the status bar height; for example, at density 3 with a 72px
     * status bar it is 153 + 72 = 225px. An opaque, visible bar pads the container by that height
     * so content starts below it; translucent or hidden bars make the toolbar transparent and
     * remove the padding so the page draws underneath.
     */
    public void adjustLayout(boolean isNeedRedrawTranslucentBar, int offSet) {
        Logger.debug(TAG, "adjustLayout isTranslucentBar=" + isNeedRedrawTranslucentBar + " mIsNeedRedrawTranslucentBar="+mIsNeedRedrawTranslucentBar);
        ViewGroup.MarginLayoutParams toolbarLayoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        toolbarLayoutParams.height = ScreenUtil.dpToPx(this, DEFAULT_TOOLBAR_HEIGHT) + statusBarHeight;
        toolbarLayoutParams.topMargin = 0;
        if (!isNeedRedrawTranslucentBar&&!isHideBar) {
            mFragmentContainer.setPadding(0, toolbarLayoutParams.height, 0, 0);
            toolbar.setBackgroundColor(getToolBarBgColor());
        } else {
            toolbar.setBackground(new ColorDrawable(0));
            mFragmentContainer.setPadding(0, 0, 0, 0);
        }
        toolbar.setLayoutParams(toolbarLayoutParams);
        // The top padding equal to the status bar height keeps the toolbar's icons and title below
        // the status bar.
        toolbar.setPadding(0, statusBarHeight, getRightIconMarginEnd(), 0);
        if (getTitleMarginStart() != 0) {
            toolbar.setTitleMarginStart(getTitleMarginStart());
        }
        toolbar.setPadding(getToolBarPaddingStart(), statusBarHeight, getRightIconMarginEnd(), 0);
    }


    /**
     * 标题栏右侧内边距
     */
    public int getRightIconMarginEnd() {
        return ScreenUtil.dpToPx(AppUtils.getAppContext(), 10);
    }

    public int getToolBarPaddingStart() {
        return 0;
    }

    /**
     * 如果想设置title边距请重写此方法
     */
    public int getTitleMarginStart() {
        return 0;
    }


    /**
     * A translucent bar gets the white arrow and white title; an opaque bar gets the intent title
     * in black and the dark arrow. A translucent background or a hidden bar then hides the
     * toolbar; otherwise it is shown and installed once as the support action bar, with home-as-up
     * enabled.
     */
    private void setToolBarAndLayout(boolean isTranslucentBar) {
        toolbar.setNavigationIcon(getBackIconDrawable(isTranslucentBar));
        if (isTranslucentBar) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_white));
        } else {
            toolbar.setTitle(mTitle);
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_black));
            if (mDividerLine != null) {
                if (!isHideBar || isShowDriverLine()) {
                    mDividerLine.setVisibility(View.VISIBLE);
                }
            }
        }
        if (isTranslucentBg || isHideBar) {
            toolbar.setVisibility(View.GONE);
            if (isShowDriverLine()){
                mDividerLine.setVisibility(View.GONE);
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            // For a visible toolbar this line decides the divider, overriding the visibility set
            // by the branch above.
            mDividerLine.setVisibility(showTitleLine ? View.VISIBLE : View.GONE);
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * White arrow for translucent bars; setToolbarCustomTheme tints that same white arrow.
     */
    public Drawable getBackIconDrawable(boolean isTranslucentBar) {
        if (isTranslucentBar) {
            return ContextCompat.getDrawable(this, R.drawable.web_back_arrow_white);
        }
        return ContextCompat.getDrawable(this, R.drawable.web_back_arrow);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back config forbids going back, the key press is consumed here and
        // onBackPressed is not reached.
        if (KeyEvent.KEYCODE_BACK == keyCode&&mFragmentWebViewLoading != null) {
            if (!mFragmentWebViewLoading.getBackConfig().getCanGoBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Theme choice: translucent without a transparent background uses TitleTransparentTheme,
     * translucent with one uses PacketTransparentBgTheme, and opaque uses NoTitleTheme with status
     * bar icons picked by night mode. onCreate calls this before setContentView, and the load
     * listener calls it again to switch after errors.
     */
    public void initTheme(boolean isTranslucentBar) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.status_bar_color));
        StatusBarUtils.setTranslucentStatusBarDefault(this);
        if (isTranslucentBar) {
            if (!isTranslucentBg) {
                setTheme(R.style.TitleTransparentTheme);
            } else {
                setTheme(R.style.PacketTransparentBgTheme);
            }
            if(isStatusBarBlack) {
                StatusBarUtils.setDarkModeStatusBar(this);
            }
        } else {
            // 状态栏图标颜色设置
            if (!isImmersiveTheme()) {
                if (DeviceUtils.isNightMode(this)) {
                    StatusBarUtils.setDarkStatusBarIcons(getWindow());
                } else {
                    StatusBarUtils.setLightStatusBarIcons(getWindow());
                }
            }
            setTheme(R.style.NoTitleTheme);
        }
        if (BuildUtils.shouldSetNavigationBar()) {
            setNavigationBar(isTranslucentBar);
        }
    }

    /**
     * Subclasses return true to keep their own status bar icon colours for opaque bars.
     */
    public boolean isImmersiveTheme() {
        return false;
    }

    public void setNavigationBar() {
        setNavigationBar(mIsNeedRedrawTranslucentBar);
    }

    /**
     * The navigation_mode secure setting is read with default 0. Only for a translucent bar and
     * value 2 is content laid out behind a transparent navigation bar; from Android Q the system
     * contrast scrim is turned off too.
     */
    private void setNavigationBar(boolean isTranslucentBar) {
        boolean isNavigationMode2 = Settings.Secure.getInt(this.getContentResolver(), "navigation_mode", 0) == 2;
        if (isTranslucentBar && isNavigationMode2) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarContrastEnforced(false);
            }
        }
    }

    @Override
    public void showSubTitle(String url) {
        PageUrlHelper.showSubTitle(toolbar, url);
    }

    /**
     * Hook for subclasses; this class always returns a new fragment.
     */
    public FragmentWebLoadingBase getThirdPartWebViewLoading(String url, String from) {
        return FragmentWebLoadingBase.newInstance();
    }

    @Override
    public void reload(int viewHash) {
        // viewHash must match the hashCode of the current WebView, so calls aimed at another
        // page's WebView are ignored.
        if (mFragmentWebViewLoading == null || mFragmentWebViewLoading.getWebView() == null || viewHash != mFragmentWebViewLoading.getWebView().hashCode()) {
            return;
        }
        mFragmentWebViewLoading.getWebView().reload();
    }

    @Override
    public void onFinish(String url, int viewHashcode) {
        // Same hashCode match as reload; only the matching page runs onFinishEvent.
        if (mFragmentWebViewLoading.getWebView() != null
                && viewHashcode == mFragmentWebViewLoading.getWebView().hashCode()) {
            onFinishEvent(url);
        }
    }

    @Override
    public void onFinishAll() {
        finish();
    }

    @Override
    public void showKeyboard(int viewHashcode) {
        // Shows the keyboard only for the WebView whose hashCode matches.
        if (mFragmentWebViewLoading == null || mFragmentWebViewLoading.getWebView() == null
                || viewHashcode != mFragmentWebViewLoading.getWebView().hashCode()) {
            return;
        }
        SoftInputHelper.showSoftInput(mFragmentWebViewLoading.getWebView());
    }

    public ImagePicker getPhotoer() {
        return mPhotoer;
    }

    public void setPhotoer(ImagePicker imagePicker) {
        mPhotoer = imagePicker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 17 is offered to the face-verification delegate first; when it consumes the
        // result, nothing else runs.
        if (requestCode == 17 && WBH5faceDetectDelegate.INSTANCE.receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
            return;
        }
        // Routing order: the refresh code, then the three photo codes for the image picker, then
        // the trip result with a non-empty URL; every other result goes to the fragment's
        // uploadHelper when present.
        if (requestCode == REQUEST_CODE_START_ACTIVITY_BACK_REFRESH) {
            runJSMethodOnRefresh();
        } else if (requestCode == REQ_TAKE_ALBUM_CODE
                || requestCode == REQ_TAKE_CAMERA_CODE
                || requestCode == REQ_TAKE_CROP_CODE) {
            if (mPhotoer != null) {
                mPhotoer.onActivityResult(this, requestCode, resultCode, data);
            }
        } else if (null != mFragmentWebViewLoading && requestCode == REQUEST_CODE_TAKE_BUS && data !=
                null && !TextUtils.isEmpty(data.getStringExtra(TRIPURL))) {
            mFragmentWebViewLoading.loadUrl(data.getStringExtra(TRIPURL), REQUEST_CODE_TAKE_BUS);
        } else {
            if (mFragmentWebViewLoading != null && mFragmentWebViewLoading.uploadHelper != null) {
                mFragmentWebViewLoading.uploadHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // 关闭url中包含任一关键字的页面
    public void closePages(List<String> keyWords) {
        if (!mWebStack.isEmpty()) {
            List<WebStackEntity> removeList = new ArrayList<>();
            for (WebStackEntity entity : mWebStack) {
                if (entity == null) {
                    continue;
                }
                String url = entity.getUrl();
                for (String keyWord : keyWords) {
                    if (!TextUtils.isEmpty(url) && url.contains(keyWord)) {
                        removeList.add(entity);
                        break;
                    }
                }
            }
            // Matches are collected first and posted afterwards, so the loop over mWebStack ends
            // before any closing page removes its own entry.
            for (WebStackEntity entity : removeList) {
                onPostEvent(entity);
            }
        }
    }

    public void onEvent(final WebStackEntity event) {
        // Ignores entities meant for other instances; the hashCode was stored in initData.
        if (event == null || event.getHashCode() != hashCode()) {
            return;
        }
        // The entity's noAnim flag selects closing with no transition over the normal finish.
        if (event.isNoAnim()) {
            finishNoAnim();
        } else {
            finish();
        }
    }

    /**
     * Hook; closes regardless of the URL.
     */
    public void onFinishEvent(String url) {
        finish();
    }

    /**
     * 直接关闭页面,没有返回和淡出动画
     */
    private void finishNoAnim() {
        // The transition is overridden after finish, with no_anim for both enter and exit.
        finish();
        int noAnim = R.anim.no_anim;
        overridePendingTransition(noAnim, noAnim);
    }

    @Override
    public void finish() {
        if (mFlBackground != null) {
            SoftInputHelper.hideSoftInput(mFlBackground);
        }
        Logger.info(TAG, "finish: backKeyWord:" + mBackKeyWord);

        // The keyword is copied and cleared before returnToSpecificPage runs, so this instance's
        // own later finish does not redirect again.
        if (!TextUtils.isEmpty(mBackKeyWord)) {
            String backKeyWord = mBackKeyWord;
            mBackKeyWord = "";
            returnToSpecificPage(0, backKeyWord, "");
            return;
        }

        // judgeIndexInner is an empty hook here; it runs when the back config asks to return to
        // the wallet index or has back text.
        if (mFragmentWebViewLoading != null && (mFragmentWebViewLoading.getBackConfig().getReturnToWalletIndex()
                || !TextUtils.isEmpty(mFragmentWebViewLoading.getBackConfig().getBackText()))) {
            judgeIndexInner();
        }

        UrlUtils.isRepeatAllowed(url, false);
        super.finish();
        // Removing the entry after super.finish keeps the stack in step even when only finish runs
        // before destruction.
        if (mWebStackEntity != null) {
            mWebStack.remove(mWebStackEntity);
        }
        // Unfolded screens get the center scale exit; others use setNoOverridePendingTransition.
        if (isScreenUnFoldStatus()) {
            overridePendingTransition(0, R.anim.center_scale_exit);
        } else {
            setNoOverridePendingTransition();
        }
    }

    public void judgeIndexInner() {

    }

    @Override
    public void returnToSpecificPage(int useless, String backKeyWord, String url) {
        Logger.info(TAG, "returnToSpecificPage keyword:" + backKeyWord + " url=" + url);
        if (TextUtils.isEmpty(backKeyWord)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            WebStackEntity targetEntity = null;
            while (!mWebStack.isEmpty()) {
                WebStackEntity stackEntity = mWebStack.peekLast();
                if (stackEntity == null
                        || TextUtils.isEmpty(stackEntity.getUrl())
                        || !stackEntity.getUrl().contains(backKeyWord)) {
                    if (targetEntity == null) {
                        targetEntity = (WebStackEntity) mWebStack.pollLast();
                    } else {
                        mWebStack.pollLast();
                        onPostEvent(stackEntity);
                    }
                    continue;
                }
                break;
            }
            if (targetEntity != null) {
                targetEntity.setNoAnim(false);
                onPostEvent(targetEntity);
            }
        } else {
            if (mFragmentWebViewLoading != null && mFragmentWebViewLoading.getWebView() != null) {
                mFragmentWebViewLoading.loadUrl(url, hashCode());
            }
        }
    }

    // 新开WebView等待,点击返回按钮后执行onRefresh刷新
    public void runJSMethodOnRefresh() {
        if (mFragmentWebViewLoading != null) {
            mFragmentWebViewLoading.runJavascript("javascript:if(window.onRefresh){onRefresh()}");
        }
    }

    public void runJsMethod(String method) {
        if (mFragmentWebViewLoading != null) {
            mFragmentWebViewLoading.runJavascript(method);
        }
    }

    public void initEventHanlder() {
        // Any message on the onFinishAll channel finishes this page; the subscription is made
        // before super.onCreate.
        EventBus.getInstance().channel("onFinishAll").observe(this, (androidx.core.util.Consumer<Object>) object -> finish());
    }

    /**
     * These overloads default to the loading_content text, no cancel listener and cancelable true;
     * a resId of 0 or less shows nothing.
     */
    public void showLoading() {
        showLoading(R.string.loading_content, null);
    }

    public void showLoading(boolean cancelable) {
        showLoading(R.string.loading_content, null, cancelable);
    }

    public void showLoading(int resId) {
        showLoading(resId, null);
    }

    public void showLoading(int resId, DialogInterface.OnCancelListener onCancelListener) {
        if (resId > 0) {
            showLoading(getString(resId), onCancelListener);
        }
    }

    public void showLoading(int resId, DialogInterface.OnCancelListener onCancelListener, boolean cancelable) {
        if (resId > 0) {
            showLoading(getString(resId), onCancelListener, cancelable);
        }
    }

    public void showLoading(String title, DialogInterface.OnCancelListener onCancelListener) {
        showLoading(title, onCancelListener, true);
    }

    /**
     * show the loading dialog
     */
    public void showLoading(String title, DialogInterface.OnCancelListener onCancelListener, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialogBuilder(this, title).create();
        }
        mLoadingDialog.setTitle(title);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setOnCancelListener(onCancelListener);

        GreyscaleUtil.applyGreyscaleToDialog(mLoadingDialog);

        if (mLoadingDialog.isShowing() || isFinishing()) {
            return;
        }

        try {
            mLoadingDialog.show();
        } catch (Exception e) {
            Logger.debug(TAG, e.getLocalizedMessage());
        }
    }

    /*
     *  隐藏loading页面
     */
    public void hideLoading() {
        // A dismiss only happens for a dialog that exists and is showing, so it can be called
        // repeatedly.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void initErrorView() {
        // A ViewStub is removed from the layout once inflated, so later calls find the inflated
        // layout by its own id; either way it starts white and hidden.
        if (errorView == null) {
            ViewStub errorStub = (ViewStub) findViewById(R.id.web_error_view_stub);
            if (errorStub != null) {
                errorView = (RelativeLayout) errorStub.inflate();
            } else {
                errorView = (RelativeLayout) findViewById(R.id.web_error_view);
            }
            if (errorView != null) {
                errorView.setBackgroundColor(Color.WHITE);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    public void setContainerBg(int color) {
        if (mFragmentContainer != null) {
            mFragmentContainer.setBackgroundColor(color);
        }
    }

    @Override
    public JSBackControlParams getBackControlParams() {
        // Null until the fragment exists.
        if (mFragmentWebViewLoading == null) {
            return null;
        }
        return mFragmentWebViewLoading.getBackConfig();
    }

    @Override
    public void setBackControlParams(JSBackControlParams backControl) {
        // The page's nextText switches the home button: "goback" makes it go back, any other
        // non-empty value makes it finish, and empty leaves it as is. url and backStackIndex feed
        // isNeedIntercept.
        if (null != mFragmentWebViewLoading && null != backControl) {
            mFragmentWebViewLoading.setBackConfig(backControl);
            String menuHome = backControl.getNextText();
            if (!TextUtils.isEmpty(menuHome)) {
                mMenuHomeFinish = !"goback".equals(menuHome);
            }
            this.backType = backControl.getUrl();
            this.interceptCount = backControl.getBackStackIndex();
        }
    }

    @Override
    public void hideOverlay(int viewHash) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mThirdPartWebViewLoading != null) {
            transaction.hide(mThirdPartWebViewLoading);
        }
        if (mFragmentWebViewLoading != null) {
            transaction.show(mFragmentWebViewLoading);
        }
        transaction.commitAllowingStateLoss();
    }

    private void dealMask(@NonNull ActionBarParams modal) {
        // Only modal params with a toolbar act. A colour such as "FF0000" adds a tappable
        // "#FF0000" view of toolbar height over rlToolbar; an invalid colour is logged and no mask
        // added. An empty colour hides the most recently added mask.
        if (rlToolbar == null || !modal.isModal()) {
            return;
        }

        if (!TextUtils.isEmpty(modal.maskColor)) {
            try {
                View mask = new View(this);
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = rlToolbar.getLayoutParams() != null ? rlToolbar.getLayoutParams().height : (ScreenUtil.dpToPx(this, DEFAULT_TOOLBAR_HEIGHT) + StatusBarUtils.getStatusBarHeight(this));
                RelativeLayout.LayoutParams paramsMask =
                        new RelativeLayout.LayoutParams(width, height);
                String maskColor = (TextUtils.isEmpty(modal.maskColor) ? "" : "#") + modal.maskColor;
                mask.setLayoutParams(paramsMask);
                mask.setBackgroundColor(Color.parseColor(maskColor));
                mask.setOnClickListener(view -> {
                    runJsMethod(JS_CLICK_MASK);
                });
                rlToolbar.addView(mask);
                maskViewList.addLast(mask);
            } catch (Exception e) {
                Logger.debug(TAG, e.getLocalizedMessage());
            }
        } else {
            View mask = maskViewList.pollLast();
            if (mask != null) {
                mask.setVisibility(View.GONE);
            }
        }
    }

    public void dealStatusBar(final ActionBarParams modal) {
        // Styles other than light or dark leave the status bar icons as they are.
        if (ActionBarParams.isLightStyle(modal.statusBarStyle)) {
            StatusBarUtils.setLightStatusBarIcons(getWindow());
        } else if (ActionBarParams.isDarkStyle(modal.statusBarStyle)) {
            StatusBarUtils.setDarkStatusBarIcons(getWindow());
        }
    }

    private void dealUrlPic(final ActionBarParams modal, ActionBar ab) {
        // The image loader comes from the service locator; if it is missing, the default icon
        // stays.
        if (!TextUtils.isEmpty(modal.backIconUrl) && ActivityUtils.isAlive(this)) {
            final ActionBar actionBar = ab;
            ImageLoader imageLoader = (ImageLoader) ServiceLocator.getInstance().getService("IMAGELOADER");
            if (imageLoader == null) {
                return;
            }
            imageLoader.loadImageWithListener(this, modal.backIconUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    try {
                        Drawable logoImage;
                        // The bitmap and the activity are checked again in the callback, because
                        // it may arrive after the activity has finished.
                        if (!bitmap.isRecycled()) {
                            logoImage = new BitmapDrawable(bitmap);
                            if (ActivityUtils.isAlive(WebviewLoadingActivity.this)) {
                                actionBar.setHomeAsUpIndicator(logoImage);
                            }
                        }
                    } catch (Exception e) {
                        Logger.debug("TAG", "loadDrawable exception=" + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure() {
                    Logger.debug("TAG", "loadDrawable error");
                }
            });
        }
    }

    private void dealTitle(@NonNull final ActionBarParams modal, ActionBar ab) {
        // A modal title always replaces the current one when non-null; a non-modal title applies
        // only when no intent title exists and titles are allowed, so the intent title wins.
        if (modal.isModal()) {
            if (modal.title != null) {
                setTitle(modal.title);
                //处理完成对标签设置展示title
                if (PageUrlHelper.shouldShowSubTitle(url)) {
                    showSubTitle(url);
                }
            }
        } else {
            if (TextUtils.isEmpty(mTitle) && showTitle) {
                setTitle(modal.title);
                if (PageUrlHelper.shouldShowSubTitle(url)) {
                    showSubTitle(url);
                }
            }
        }

        // With titles turned off, the title text is made transparent rather than removed.
        if (ab != null && toolbar != null && !showTitle) {
            toolbar.setTitleTextColor(Color.TRANSPARENT);
        }
    }

    private void dealNextStep(final ActionBarParams modal) {
        // The text changes only when new text is supplied; earlier text stays otherwise.
        if(!TextUtils.isEmpty(modal.rightButtonText)){
            if (mMenuTextView != null) {
                mMenuTextView.setVisibility(TextUtils.isEmpty(modal.rightButtonText) ? View.GONE : View.VISIBLE);
                mMenuTextView.setText(modal.rightButtonText);
            }
        }

        // Text and icon are hidden from accessibility so the whole action view is announced once
        // as a Button with rightButtonDescription.
        if(mMenuTextView!=null){
            mMenuTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        View menuNextView = mMenuItemNext.getActionView();
        // The click listener is attached only while the item is visible; it calls window.next if
        // the page defines it.
        if (mMenuItemNext.isVisible()) {
            menuNextView.setOnClickListener((view) -> {
                //点击
                if(mFragmentWebViewLoading!=null){
                    mFragmentWebViewLoading.runJavascript("javascript:if(window.next){next()}");
                }
            });
        }
        if (menuNextView != null) {
            ViewCompat.setAccessibilityDelegate(menuNextView,
                    new AccessibilityDelegateCompat(){
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.setClassName(Button.class.getName());
                        }
                    });
            menuNextView.setContentDescription(modal.rightButtonDescription);
            menuNextView.setImportantForAccessibility(modal.rightButtonAccessibility);
        }
    }

    private void dealRightButton(final ActionBarParams modal) {
        // A non-empty menuItems list hides the single right button and fills the three extra items
        // instead.
        if (modal.menuItems != null && modal.menuItems.length() != 0) {
            mMenuItemNext.setVisible(false);
            OffMenuMgr.updateMenuItems(this, menuItemList, modal.menuItems);
        } else {
            String imgUrl = modal.rightButtonIcon;
            // A text or icon equal to "null" in any case counts as absent, per stringIsNull; with
            // neither present the button keeps its previous state.
            String btnDesc = TextUtils.isEmpty(modal.rightButtonText) ? "" : modal.rightButtonText.trim();
            // 处理右边按钮
            if (!stringIsNull(imgUrl) || !stringIsNull(btnDesc)) {
                if (mMenuItemNext != null) {
                    mMenuItemNext.setEnabled(!TextUtils.isEmpty(modal.rightButtonIcon) || !TextUtils.isEmpty(modal.rightButtonText));
                    // This call sets the final enabled state: a null or "false" rightButtonEnabled
                    // disables the button, any other value enables it.
                    mMenuItemNext.setEnabled(modal.rightButtonEnabled != null && !VALUE_FALSE.equalsIgnoreCase(modal.rightButtonEnabled));
                    mMenuItemNext.setVisible(!TextUtils.isEmpty(modal.rightButtonIcon) || !TextUtils.isEmpty(modal.rightButtonText));

                    dealRightButtonImg(modal);

                    dealNextStep(modal);
                }
            }
        }
    }

    /**
     * Example: "NULL", "" and null all return true; the literal check is case-insensitive.
     */
    private boolean stringIsNull(String str) {
        return null == str || "null".equals(str.toLowerCase(Locale.ROOT)) || TextUtils.isEmpty(str);
    }

    private void dealRightButtonImg(final ActionBarParams modal) {
        if (!TextUtils.isEmpty(modal.rightButtonIcon)) {
            ImageLoader imageLoader = (ImageLoader) ServiceLocator.getInstance().getService("IMAGELOADER");
            if (imageLoader == null) {
                return;
            }
            // The icon is loaded straight into the action view's ImageView.
            imageLoader.loadImageInto(this, modal.rightButtonIcon, mMenuImageView);
        }

        if (mMenuImageView != null) {
            mMenuImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    private void dealTitleColor(final ActionBarParams modal) {
        // The colour comes without '#', e.g. "333333" becomes "#333333". On a parse error
        // titleColor keeps its old value; a parsed colour is kept for restore even when the
        // toolbar is hidden.
        if (!TextUtils.isEmpty(modal.titleColor)) {
            String titleColorString = "#" + modal.titleColor;
            try {
                titleColor = Color.parseColor(titleColorString);
            } catch (Exception e) {
                Logger.debug(TAG, "titleColor is error:" + e.getLocalizedMessage());
                return;
            }
            if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                toolbar.setTitleTextColor(titleColor);
            }
        }
    }

    private void dealBackColor(final ActionBarParams modal) {
        //处理back按钮的着色
        if (ActionBarParams.isValidColor(modal.backColor)) {
            String backColor = "#" + modal.backColor;
            Logger.debug(TAG, "Toolbar color :" + backColor);
            try {
                // 设置色值
                homeAsUpIndicatorColor = Color.parseColor(backColor);
            } catch (Exception e) {
                homeAsUpIndicatorColor = -1;
            }

            if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                setToolbarCustomTheme(homeAsUpIndicatorColor);
            }
        }
    }

    private void dealNavigationBarColor(final ActionBarParams modal) {
        // A colour string without '#' is prefixed and applied to the navigation bar; invalid
        // values are logged and ignored.
        if (!TextUtils.isEmpty(modal.navigationBarColor)) {
            String naviColor = "#" + modal.navigationBarColor;
            Logger.debug(TAG, "navigationBarColor :" + naviColor);
            try {
                // 设置色值
                int naviBackColor = Color.parseColor(naviColor);
                getWindow().setNavigationBarColor(naviBackColor);
            } catch (Exception e) {
                Logger.debug(TAG, "navigationBarColor is error:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * The white arrow is tinted with SRC_ATOP. A colour of 0, fully transparent, is replaced with
     * -1, opaque white, so the arrow stays visible.
     */
    public void setToolbarCustomTheme(int color) {
        Drawable navIcon = getBackIconDrawable(true);
        if (navIcon != null) {
            if (color == 0) {
                color = -1;
            }
            navIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(navIcon);
            }
        }
    }

    private int mTranslucentBarColor = 0;

    /**
     * The version is compared in lower case, so "V3" matches too. A v3 bar resets the fade info
     * and relayouts only when translucentBar is given. A v2 bar keeps the layout, stores
     * statusBarColor as the fade base and resets the fade to alpha 0. Any other version only sets
     * the status bar colour.
     */
    private void generateBar(final ActionBarParams modal, ActionBar ab) {
        if(!TextUtils.isEmpty(modal.barVersion) && TextUtils.equals(modal.barVersion.toLowerCase(), "v3")) {
            resetToolBarInfo();
            if (modal.translucentBar != null) {
                if (modal.translucentBar) {
                    mIsNeedRedrawTranslucentBar = true;
                    if (modal.barFadeIn != null) {
                        isBarFadeIn = modal.barFadeIn;
                    }
                    StatusBarUtils.setTranslucentStatusBarDefault(this);
                } else {
                    mIsNeedRedrawTranslucentBar = false;
                }
                adjustLayout(mIsNeedRedrawTranslucentBar);
            }
        }else if (!TextUtils.isEmpty(modal.barVersion) && TextUtils.equals(modal.barVersion.toLowerCase(), "v2")) {
            if (modal.barFadeIn != null) {
                isBarFadeIn = modal.barFadeIn;
            }
            if (modal.translucentBar != null && modal.translucentBar) {
                StatusBarUtils.setTranslucentStatusBarDefault(this);
            }

            //色值被定义时
            if (!TextUtils.isEmpty(modal.statusBarColor)) {
                String stausBarColor = "#" + modal.statusBarColor;
                StatusBarUtils.setStatusBarColorHex(this, stausBarColor);
                mTranslucentBarColor = Color.parseColor(stausBarColor);
                if (ab != null) {
                    ab.setBackgroundDrawable(new ColorDrawable(mTranslucentBarColor));
                }
                // Gradual 0 makes a fading bar start fully transparent and runs restore(), undoing
                // any earlier switch to dark content.
                dealBgGradual(0, ab, mTranslucentBarColor);
            } else {
                dealBgGradual(0, ab, 0);
            }
        } else {
            //v1 未指定版本
            //色值被定义时
            if (!TextUtils.isEmpty(modal.statusBarColor)) {
                String statusBarColor = "#" + modal.statusBarColor;
                StatusBarUtils.setStatusBarColorHex(this, statusBarColor);
            }
        }
    }

    /**
     * 渐变效果控制
     */
    private void dealBgGradual(double gradual, ActionBar ab, int color) {
        //处理渐变色设置
        if (ab != null) {
            BigDecimal bigDecimal = new BigDecimal(gradual);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            double roundedGradual = bigDecimal.doubleValue();
            if (color == 0) {
                color = AppUtils.getAppContext().getResources().getColor(R.color.default_status_color);
            }
            if (mIsNeedRedrawTranslucentBar && isBarFadeIn) {
                int afterColor = getColorWithAlpha(roundedGradual, color);
                Drawable drawable = new ColorDrawable(afterColor);
                ab.setBackgroundDrawable(drawable);
                if (gradual >= 0.5) {
                    gradual();
                } else {
                    restore();
                }
            }
        }
    }

    private void resetToolBarInfo() {
        //渐变等信息重置
        toolBarHeight = -1;
        toolBarNewHeight = 0;
        toolBarBackground = null;
    }

    /**
     * Alpha is clamped to 0..255: 1.2 gives 306, clamped to 255, and -0.1 gives -25, clamped to 0.
     * The masked parts do not overlap, so the addition acts like a bitwise OR.
     */
    private int getColorWithAlpha(double alpha, int baseColor) {
        int alphaTemp = (int) (alpha * 255);
        int alphaFixed = Math.min(255, (Math.max(0, alphaTemp)));
        return ((alphaFixed & 0xff) << 24) + (baseColor & 0x00ffffff);
    }

    private void dealLeftButton(final ActionBarParams modal, ActionBar ab) {
        // The arrow shows only when the page asks for it and the fragment's back config allows
        // going back. The text back item is visible when the arrow is not, and is enabled only if
        // it has a title.
        if (modal.showBack != null) {
            boolean effect = true;
            if (mFragmentWebViewLoading!=null) {
                effect = mFragmentWebViewLoading.getBackConfig().getCanGoBack();
            }
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(modal.showBack && effect);
                ab.setHomeButtonEnabled(false);
            }

            //处理back按钮是否可用
            if (mMenuItemBack != null) {
                mMenuItemBack.setVisible(!modal.showBack);
                if (TextUtils.isEmpty(mMenuItemBack.getTitle())) {
                    mMenuItemBack.setEnabled(false);
                } else {
                    mMenuItemBack.setEnabled(mMenuItemBack.isVisible());
                }
            }
        }
    }

    private void showOrHideActionBar(final ActionBarParams modal, ActionBar ab) {
        //处理标题栏显示与隐藏
        if (modal.showActionBar != null && modal.showActionBar && ab != null && !ab.isShowing()) {
            ab.show();
            toolbar.setVisibility(View.VISIBLE);
            if (mDividerLine != null&&isShowDriverLine()) {
                mDividerLine.setVisibility(View.VISIBLE);
            }
        }
        if (modal.showActionBar != null && !modal.showActionBar && ab != null && ab.isShowing()) {
            ab.hide();
            toolbar.setVisibility(View.GONE);
            if (mDividerLine != null&&!isShowDriverLine()) {
                mDividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新ActionBar
     */
    @Override
    public void updateActionBar(final ActionBarParams actionBarParams) {
        // The order matters: generateBar can call restore(), which sets dark icons, so
        // dealStatusBar runs after it and the page's statusBarStyle wins. The mask is added last,
        // over the final toolbar. Null params are ignored; the action bar may be null when the
        // toolbar was never installed.
        if (actionBarParams == null) {
            return;
        }

        ActionBar ab = getSupportActionBar();
        dealTitle(actionBarParams, ab);
        dealNavigationBarColor(actionBarParams);
        dealUrlPic(actionBarParams, ab);
        dealBackColor(actionBarParams);
        dealLeftButton(actionBarParams, ab);
        dealRightButton(actionBarParams);
        dealTitleColor(actionBarParams);
        showOrHideActionBar(actionBarParams, ab);
        generateBar(actionBarParams, ab);
        dealStatusBar(actionBarParams);
        dealMask(actionBarParams);
    }

    /**
     * Reverses gradual() once: the title goes back to titleColor (white if unset), the back arrow
     * to its tinted colour, the status bar icons to dark, and the right text to white.
     */
    public void restore() {
        if (isStatusBarChange) {
            if (toolbar != null) {
                toolbar.setTitleTextColor(titleColor == 0 ? Color.WHITE : titleColor);
                setToolbarCustomTheme(homeAsUpIndicatorColor);
            }
            StatusBarUtils.setDarkStatusBarIcons(getWindow());
            isStatusBarChange = false;
            if (mMenuTextView != null) {
                mMenuTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    public void gradual() {
        // Once the fading bar is at least half opaque, the content switches to dark once: black
        // title, normal arrow, icons chosen by night mode, black right text.
        if(!isStatusBarChange) { //如果已经改变则不需要再改变
            if(DeviceUtils.isNightMode(this)) {
                StatusBarUtils.setDarkStatusBarIcons(getWindow());
            } else {
                StatusBarUtils.setLightStatusBarIcons(getWindow());
            }
            if (toolbar != null) {
                toolbar.setTitleTextColor(Color.BLACK);
                toolbar.setNavigationIcon(getBackIconDrawable(false));
            }
            isStatusBarChange = true;
            if (mMenuTextView != null) {
                mMenuTextView.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }
}
