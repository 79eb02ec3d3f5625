package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * The service table that DRouter's build plugin would generate from the tree's {@code @Service}
 * classes (function interface, implementation, alias, priority, cache), written once by hand
 * (the plugin has no Maven form). RouterStore loads it by this name. A pair whose classes are not
 * in the build is left out; DRouter makes the instances by reflection.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ServiceLoader extends MetaLoader {

    @Override
    public void load(Map data) {
        service("account.session.AppLifecycleHost", "com.pririvan.shell.PlatHostService", "", 0, 0, data);
        service("account.session.AccountService", "account2.LoginServiceImpl", "", 0, 0, data);
        service("account.session.ActivityTargetProvider", "app.feedback.MainActivityProvider", "", 0, 0, data);
        service("account.session.ContextAction", "com.cyvonia.nfccard.service.EMoneyServiceImpl", "", 0, 0, data);
        service("account.session.CtaDialogHost", "app.cta.CtaService", "", 0, 0, data);
        service("account.session.DwPowerCallback", "app.cardpack.CardPackBridgeService", "", 0, 0, data);
        service("account.session.EventReporter", "app.service.StatService", "", 0, 0, data);
        service("account.session.KeyValueStore", "app.remoteconfig2.RemoteKeyValueStore", "", 0, 0, data);
        service("account.session.FaceAuthSession", "com.cyvonia.myaccount.impl.MyAccountServiceImpl", "", 0, 0, data);
        service("account.session.FaceRouter", "com.cyvonia.home.service.CardFragmentProvider", "", 0, 0, data);
        service("account.session.IntentParser", "app.service.ActivityService", "", 0, 0, data);
        service("account.session.PermissionHelper", "app.permission.PermissionServiceImpl", "", 0, 0, data);
        service("account.session.RegionConfig", "com.pririvan.shell.RegionConfigService", "", 0, 0, data);
        service("account.session.SettingsNavigator", "com.cyvonia.nfccard.service.NfcDetectServiceImpl", "", 0, 0, data);
        service("account.session.WebNavigator", "webview.service.WebUrlServiceImpl", "", 0, 0, data);
        service("account.session.WebViewHost", "app.feedback.FeedbackServiceImpl", "", 0, 0, data);
        service("app.source.MediaSource", "app.cardpack.CardPackInitService", "", 0, 0, data);
        service("app.source.MediaSource", "app.service.StatInitService", "", 0, 0, data);
        service("app.source.MediaSource", "com.cyvonia.nfccard.service.NfcCardInitService", "", 0, 0, data);
        service("app.source.MediaSource", "webview.service.WebViewInitService", "", 0, 0, data);
        service("app.upgrade2.UpgradeRepository2", "com.cyvonia.home.service.UpgradeService", "", 0, 0, data);
        service("app.wallet.card2.CardRepository", "com.cyvonia.home.repository.CardRepositoryService", "", 0, 0, data);
        service("app.wallet.card2.WalletSecurity", "com.cyvonia.home.service.WalletPermissionService", "", 0, 0, data);
        service("card.router.DeepLinkOpener", "app.deeplink.DeepLinkService", "", 0, 0, data);
        service("com.cyvonia.api.INfcCardService", "com.cyvonia.nfccard.service.NfcCardService", "", 0, 0, data);
        service("com.cyvonia.api.barcode.IMlkitService", "app.mlkit.service.MlkitServiceImpl", "", 0, 0, data);
        service("diversity.CtaLinksSource", "app.cta.CtaLinksService", "", 0, 0, data);
        service("paycard.PayCardApi", "paycard.PartnerPayStandIn", "", 0, 0, data);
        service("sdk.SdkBridge", "com.cyvonia.basewallet.CardDataProvider", "", 0, 0, data);
        service("ui.view2.BarCodeDecoder", "barcode.BarCodeService", "", 0, 0, data);
    }

    private void service(String function, String impl, String alias, int priority, int cache,
                         Map data) {
        Class<?> functionClass = HostTable.find(function);
        Class<?> implClass = HostTable.find(impl);
        if (functionClass == null || implClass == null) {
            return;
        }
        put(functionClass, RouterMeta.build(RouterMeta.SERVICE).assembleService(implClass, null,
                alias, null, priority, cache), data);
    }
}
