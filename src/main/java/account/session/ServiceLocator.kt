/*
 * Hands out service implementations found through AppServices.of(type).service, with one getter
 * per service type. Some getters run the lookup on every call. Others keep the first non-null
 * result in a private field and return that field afterwards. Where such a getter's return type is
 * non-null, it uses !!, so a lookup that yields null throws there. The block at the end adds many
 * extra property and function names. Each one forwards to one of these getters, so every name for
 * a type reaches the same cached instance.
 */
package account.session

import app.bootstrap.AppServices
import app.upgrade2.UpgradeRepository2
import app.wallet.card2.CardRepository
import app.wallet.card2.WalletSecurity
import card.router.DeepLinkOpener
import com.cyvonia.api.INfcCardService
import com.cyvonia.api.barcode.IMlkitService
import diversity.CtaLinksSource
import paycard.PayCardApi
import sdk.SdkBridge
import ui.view2.BarCodeDecoder

/**
 * A Kotlin object, so one instance and its cached fields live for the whole process; every private
 * cache field starts null and is filled by its getter on first use.
 */
object ServiceLocator{

    /**
     * Runs the AppServices lookup on every call; no field keeps the result, unlike the cached
     * getters below.
     */
    fun getAppLifecycleHostService(): AppLifecycleHost {
        return AppServices.of(AppLifecycleHost::class.java).service
    }

    private var contextActionService: ContextAction? = null
    /**
     * Cache pattern: the field is assigned only while it is null, so later calls return the first
     * instance found. If the lookup yields null, !! throws NullPointerException and the next call
     * tries the lookup again.
     */
    fun getContextActionService(): ContextAction{
        if(contextActionService == null){
            contextActionService = AppServices.of(ContextAction::class.java).service
        }
        return contextActionService!!
    }
    private var webViewHostService: WebViewHost? = null
    /**
     * Nullable form of the same cache: a null result is returned as is and not kept, so each call
     * repeats the lookup until a service is found, and from then on the stored instance is
     * returned.
     */
    fun getWebViewHostService(): WebViewHost?{
        if(webViewHostService == null){
             webViewHostService = AppServices.of(WebViewHost::class.java).service
        }
        return webViewHostService
    }
    /**
     * Uncached: a new lookup on each call, as with getActivityTargetProviderService below.
     */
    fun getIntentParserService(): IntentParser {
        return AppServices.of(IntentParser::class.java).service
    }
    fun getActivityTargetProviderService(): ActivityTargetProvider {
        return AppServices.of(ActivityTargetProvider::class.java).service
    }
    private var regionConfigService: RegionConfig? = null
    fun getRegionConfigService(): RegionConfig {
        if(regionConfigService == null){
            regionConfigService = AppServices.of(RegionConfig::class.java).service
        }
        return regionConfigService!!
    }
    /**
     * Same cache pattern as getContextActionService, using the field declared just below.
     */
    fun getPermissionHelperService(): PermissionHelper {
        if(permissionHelperService == null){
            permissionHelperService = AppServices.of(PermissionHelper::class.java).service
        }
        return permissionHelperService!!
    }
    /**
     * Declared after its getter; the object is fully initialized before any method can run, so the
     * field is still null on the getter's first call.
     */
    private var permissionHelperService: PermissionHelper? = null
    fun getMlkitService(): IMlkitService{
        return AppServices.of(IMlkitService::class.java).service
    }
    fun getFaceAuthSessionService(): FaceAuthSession {
        return AppServices.of(FaceAuthSession::class.java).service
    }
    private var cachedNfcCardService: INfcCardService? = null
    /**
     * Same null-retrying cache as getWebViewHostService.
     */
    fun getNfcCardService(): INfcCardService? {
        if(cachedNfcCardService == null){
            cachedNfcCardService = AppServices.of(INfcCardService::class.java).service
        }
        return cachedNfcCardService
    }
    /**
     * Uncached and nullable: each call does a fresh lookup and may return null.
     */
    fun getSettingsNavigatorService(): SettingsNavigator? {
        return AppServices.of(SettingsNavigator::class.java).service
    }
    private var payCardApiService: PayCardApi? = null
    /**
     * Null-retrying cache; the payService, partnerService, getPayCardApi and
     * getCardFragmentService aliases all come through here.
     */
    fun getPayCardApiService(): PayCardApi? {
        if(payCardApiService == null) {
            payCardApiService = AppServices.of(PayCardApi::class.java).service
        }
        return payCardApiService
    }
    fun getEventReporterService(): EventReporter {
        return AppServices.of(EventReporter::class.java).service
    }
    private var cardRepositoryService: CardRepository? = null
    fun getCardRepositoryService(): CardRepository {
        if(cardRepositoryService == null) {
            cardRepositoryService = AppServices.of(CardRepository::class.java).service
        }
        return cardRepositoryService!!
    }
    private var walletSecurityService: WalletSecurity? = null
    fun getWalletSecurityService(): WalletSecurity {
        if(walletSecurityService == null) {
            walletSecurityService = AppServices.of(WalletSecurity::class.java).service
        }
        return walletSecurityService!!
    }
    fun getWebNavigatorService(): WebNavigator {
        return AppServices.of(WebNavigator::class.java).service
    }
    fun getBarCodeDecoderService():BarCodeDecoder{
        return AppServices.of(BarCodeDecoder::class.java).service
    }
    private var sdkBridgeService: SdkBridge? = null
    fun getSdkBridgeService(): SdkBridge {
        if (sdkBridgeService == null){
            sdkBridgeService = AppServices.of(SdkBridge::class.java).service
        }
        return sdkBridgeService!!
    }
    private var cachedUserService: DwPowerCallback? = null
    fun getUserService():DwPowerCallback{
        if(cachedUserService == null){
            cachedUserService = AppServices.of(DwPowerCallback::class.java).service
        }
        return cachedUserService!!
    }
    private var ctaDialogHostService: CtaDialogHost? = null
    fun getCtaDialogHostService(): CtaDialogHost {
        if(ctaDialogHostService == null){
            ctaDialogHostService = AppServices.of(CtaDialogHost::class.java).service
        }
        return ctaDialogHostService!!
    }
    private var keyValueStoreService: KeyValueStore? = null
    fun getKeyValueStoreService(): KeyValueStore {
        if(keyValueStoreService == null){
            keyValueStoreService = AppServices.of(KeyValueStore::class.java).service
        }
        return keyValueStoreService!!
    }
    private var upgradeRepositoryService: UpgradeRepository2? = null
    fun getUpgradeRepositoryService(): UpgradeRepository2 {
        if(upgradeRepositoryService == null){
            upgradeRepositoryService = AppServices.of(UpgradeRepository2::class.java).service
        }
        return upgradeRepositoryService!!
    }

    private var faceRouterService: FaceRouter? = null
    fun getFaceRouterService(): FaceRouter {
        if(faceRouterService==null){
            faceRouterService = AppServices.of(FaceRouter::class.java).service
        }
        return faceRouterService!!
    }

    private var accessCardSupportService: AccessCardSupport? = null
    fun getAccessCardSupportService(): AccessCardSupport? {
        if(accessCardSupportService==null){
            accessCardSupportService = AppServices.of(AccessCardSupport::class.java).service
        }
        return accessCardSupportService
    }
    private var deepLinkOpenerService: DeepLinkOpener? = null
    fun getDeepLinkOpenerService(): DeepLinkOpener {
        if(deepLinkOpenerService == null){
            deepLinkOpenerService = AppServices.of(DeepLinkOpener::class.java).service
        }
        return deepLinkOpenerService!!
    }
    /**
     * Uncached; it returns the CtaLinksSource service on every call.
     */
    fun getUserTokenService(): CtaLinksSource {
        return AppServices.of(CtaLinksSource::class.java).service
    }


    // The names callers reach the getters above by; each returns what its getter returns.
    val nfcCardService: INfcCardService?
        @JvmName("nfcCardServiceValue") get() = getNfcCardService()
    val userService: DwPowerCallback
        @JvmName("userServiceValue") get() = getUserService()
    val keyValueService: KeyValueStore get() = getKeyValueStoreService()
    val appLifecycleHost: AppLifecycleHost get() = getAppLifecycleHostService()
    val ctaDialogHost: CtaDialogHost get() = getCtaDialogHostService()
    /**
     * ctaManager, eService, getEService and getCtaService all return the one cached CtaDialogHost
     * from getCtaDialogHostService.
     */
    val ctaManager: CtaDialogHost get() = getCtaDialogHostService()
    val eService: CtaDialogHost
        @JvmName("eServiceValue") get() = getCtaDialogHostService()
    fun getEService(): CtaDialogHost = getCtaDialogHostService()
    fun getCtaService(): CtaDialogHost = getCtaDialogHostService()
    val regionConfig: RegionConfig
        @JvmName("regionConfigValue") get() = getRegionConfigService()
    fun getRegionConfig(): RegionConfig = getRegionConfigService()
    val barCodeDecoder: BarCodeDecoder get() = getBarCodeDecoderService()
    val eventReporter: EventReporter get() = getEventReporterService()
    val mlkitService: IMlkitService
        @JvmName("mlkitServiceValue") get() = getMlkitService()
    val activityTargetProvider: ActivityTargetProvider get() = getActivityTargetProviderService()
    val webNavigator: WebNavigator get() = getWebNavigatorService()
    val deepLinkOpener: DeepLinkOpener
        @JvmName("deepLinkOpenerValue") get() = getDeepLinkOpenerService()
    /**
     * A function and a property may share the name deepLinkOpener. Together with
     * getDeepLinkOpener, deepLinkService, deepLinkRouter and getRouterService, these are six
     * routes to one cached DeepLinkOpener.
     */
    fun deepLinkOpener(): DeepLinkOpener = getDeepLinkOpenerService()
    fun getDeepLinkOpener(): DeepLinkOpener = getDeepLinkOpenerService()
    val deepLinkService: DeepLinkOpener get() = getDeepLinkOpenerService()
    val deepLinkRouter: DeepLinkOpener get() = getDeepLinkOpenerService()
    fun getRouterService(): DeepLinkOpener = getDeepLinkOpenerService()
    val payService: PayCardApi? get() = getPayCardApiService()
    val partnerService: PayCardApi? get() = getPayCardApiService()
    fun getPayCardApi(): PayCardApi? = getPayCardApiService()
    fun getCardFragmentService(): PayCardApi? = getPayCardApiService()
    /**
     * Returns the nullable WebViewHost from the null-retrying cache, not a separate interceptor
     * service.
     */
    val deepLinkInterceptor: WebViewHost? get() = getWebViewHostService()
    fun getAccessCardSupport(): AccessCardSupport? = getAccessCardSupportService()
    fun getgService(): AccessCardSupport? = getAccessCardSupportService()
    fun getIService(): ContextAction = getContextActionService()
    /**
     * Goes through the uncached getSettingsNavigatorService, so each call does a new lookup and
     * may return null.
     */
    fun getNfcDetectApi(): SettingsNavigator? = getSettingsNavigatorService()
    val cardRepository: CardRepository
        @JvmName("cardRepositoryValue") get() = getCardRepositoryService()
    fun getCardRepository(): CardRepository = getCardRepositoryService()
    val p2Service: PermissionHelper
        @JvmName("p2ServiceValue") get() = getPermissionHelperService()
    fun getP2Service(): PermissionHelper = getPermissionHelperService()
    fun getPermissionService(): PermissionHelper = getPermissionHelperService()
    val m2Service: RegionConfig
        @JvmName("m2ServiceValue") get() = getRegionConfigService()
    fun getM2Service(): RegionConfig = getRegionConfigService()
    /**
     * serverConfig, getHostConfig, urlConfig, getUrlConfig, configService, getConfigService,
     * getApiConfig and getInstance all return the cached RegionConfig. getInstance in particular
     * returns that service, not ServiceLocator.
     */
    val serverConfig: RegionConfig get() = getRegionConfigService()
    fun getHostConfig(): RegionConfig = getRegionConfigService()
    val urlConfig: RegionConfig
        @JvmName("urlConfigValue") get() = getRegionConfigService()
    fun getUrlConfig(): RegionConfig = getRegionConfigService()
    fun getConfigService(): RegionConfig = getRegionConfigService()
    val configService: RegionConfig
        @JvmName("configServiceValue") get() = getRegionConfigService()
    /**
     * Each name from here through accountService returns the one cached CardRepository, whatever
     * the name suggests.
     */
    val commonCardService: CardRepository get() = getCardRepositoryService()
    val cardService: CardRepository get() = getCardRepositoryService()
    val experimentService: CardRepository get() = getCardRepositoryService()
    val aiImageService: CardRepository get() = getCardRepositoryService()
    val flowInfo: CardRepository get() = getCardRepositoryService()
    val session: CardRepository get() = getCardRepositoryService()
    val userSession: CardRepository get() = getCardRepositoryService()
    fun getCardOrderService(): CardRepository = getCardRepositoryService()
    fun accountService(): CardRepository = getCardRepositoryService()
    fun getApiConfig(): RegionConfig = getRegionConfigService()
    fun getInstance(): RegionConfig = getRegionConfigService()
    /**
     * The last four names forward to the cached DwPowerCallback, SdkBridge and FaceRouter getters,
     * so they share those instances.
     */
    fun getLaunchService(): DwPowerCallback = getUserService()
    fun getCardIdProvider(): SdkBridge = getSdkBridgeService()
    fun getRbAService(): SdkBridge = getSdkBridgeService()
    fun getDefaultCardService(): FaceRouter = getFaceRouterService()
}
