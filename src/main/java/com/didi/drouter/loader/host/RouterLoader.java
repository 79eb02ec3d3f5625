package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * The router table that DRouter's build plugin would generate from the tree's {@code @Router}
 * classes, written once by hand (the plugin has no Maven form). RouterStore loads it by this name.
 * Keys are scheme@@host$$path; routes with a regex part go to the regex map through put().
 * Activities are named by string, as the plugin does; fragments need their class, so one that is
 * not in the build is left out.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RouterLoader extends MetaLoader {

    @Override
    public void load(Map data) {
        fragment(".*@@.*$$/cardPack/home", ".*", ".*", "/cardPack/home", "com.cyvonia.cardpack.ui.CardPackFragment", data);
        fragment("@@$$/card/add/custom/member", "", "", "/card/add/custom/member", "com.cyvonia.home.ui.add.AddMemberFragment", data);
        fragment("@@$$/card/add/page", "", "", "/card/add/page", "com.cyvonia.home.ui.add.AddCardFragment", data);
        fragment("@@$$/card/detail/boarding/page", "", "", "/card/detail/boarding/page", "com.cyvonia.home.ui.detail.boarding.BoardingCardDetailFragment", data);
        fragment("@@$$/card/detail/member/page", "", "", "/card/detail/member/page", "com.cyvonia.home.ui.detail.member.MemberCardDetailFragment", data);
        fragment("@@$$/card/detail/ticket/page", "", "", "/card/detail/ticket/page", "com.cyvonia.home.ui.detail.ticket.TicketCardDetailFragment", data);
        fragment("@@$$/card/edit/boarding/page", "", "", "/card/edit/boarding/page", "com.cyvonia.home.ui.edit.boarding.CustomEditCardFragment", data);
        fragment("@@$$/card/edit/boarding/preview", "", "", "/card/edit/boarding/preview", "com.cyvonia.home.ui.edit.boarding.CustomPreviewCardFragment", data);
        fragment("@@$$/card/edit/boarding/success", "", "", "/card/edit/boarding/success", "com.cyvonia.home.ui.edit.boarding.CustomSuccessCardFragment", data);
        fragment("@@$$/card/edit/member/page", "", "", "/card/edit/member/page", "com.cyvonia.home.ui.edit.member.MemberEditCardFragment", data);
        fragment("@@$$/card/edit/member/preview", "", "", "/card/edit/member/preview", "com.cyvonia.home.ui.edit.member.MemberPreviewCardFragment", data);
        fragment("@@$$/card/edit/member/success", "", "", "/card/edit/member/success", "com.cyvonia.home.ui.edit.member.MemberSuccessCardFragment", data);
        fragment("@@$$/card/edit/ticket/page", "", "", "/card/edit/ticket/page", "com.cyvonia.home.ui.edit.ticket.TicketEditCardFragment", data);
        fragment("@@$$/card/edit/ticket/preview", "", "", "/card/edit/ticket/preview", "com.cyvonia.home.ui.edit.ticket.TicketPreviewCardFragment", data);
        fragment("@@$$/card/edit/ticket/success", "", "", "/card/edit/ticket/success", "com.cyvonia.home.ui.edit.ticket.TicketSuccessCardFragment", data);
        fragment("@@$$/card/page/boarding/page", "", "", "/card/page/boarding/page", "com.cyvonia.home.ui.detail.boarding.BoardingCardUseFragment", data);
        fragment("@@$$/emoney/detail", "", "", "/emoney/detail", "com.cyvonia.nfccard.ui.EMoneyDetailFragment", data);
        fragment("@@$$/emoney/detect", "", "", "/emoney/detect", "com.cyvonia.nfccard.ui.EMoneyDetectFragment", data);
        handler(".*@@.*$$/common/notSupport", "/common/notSupport", "app.deeplink.NotSupportHandler", data);
        handler(".*@@.*$$/outer/browser", "/outer/browser", "app.deeplink.OuterBrowserHandler", data);
        handler(".*@@.*$$/common/toapppms", "/common/toapppms", "app.deeplink.AppSettingsHandler", data);
        put(".*@@.*$$/analysis/boardingPass", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/analysis/boardingPass", "com.cyvonia.home.ui.BoardingPassAnalysisAct", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/analysis/ticketMembership", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/analysis/ticketMembership", "com.cyvonia.home.ui.TicketMembershipAnalysisAct", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/card/add", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/card/add", "com.cyvonia.home.ui.add.AddCardActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/card/add/custom", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/card/add/custom", "com.cyvonia.home.ui.add.AddCustomCardActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/card/detail/custom", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/card/detail/custom", "com.cyvonia.home.ui.detail.CustomCardDetailActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/card/edit/custom", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/card/edit/custom", "com.cyvonia.home.ui.edit.CustomEditCardActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/card/manage", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/card/manage", "com.cyvonia.home.ui.manage.ManageCardActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/card/use/custom", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/card/use/custom", "com.cyvonia.home.ui.detail.CustomCardUseActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/cardPack/main", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/cardPack/main", "com.cyvonia.cardpack.ui.CardPackActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/chromeWeb/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/chromeWeb/page", "com.cyvonia.webview.chrome.ChromeWebActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/emoney/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/emoney/page", "com.cyvonia.nfccard.ui.EMoneyActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/main/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/main/page", "com.cyvonia.home.ui.main.MainActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/main/settings", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/main/settings", "com.cyvonia.home.ui.settings.SettingsActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/profile/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/profile/page", "com.cyvonia.home.ui.profile.ProfileActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/select/boardingPass", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/select/boardingPass", "com.cyvonia.home.ui.BoardingPassSelectAct", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/splash/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/splash/page", "com.cyvonia.home.ui.splash.SplashActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/webView/page", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/webView/page", "com.cyvonia.webview.ui.WebViewActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/webView/payPage", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/webView/payPage", "com.cyvonia.webview.ui.PayWebViewActivity", null, null, null, 0, 0, false), data);
        put(".*@@.*$$/webView/urlDeny", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter(".*", ".*", "/webView/urlDeny", "com.cyvonia.webview.intercept.UrlRejectAct", null, null, null, 0, 0, false), data);
    }

    private void handler(String key, String path, String className, Map data) {
        Class<?> cls = HostTable.find(className);
        if (cls != null) {
            put(key, RouterMeta.build(RouterMeta.HANDLER).assembleRouter(".*", ".*", path, cls,
                    HostTable.proxy(cls), null, null, 0, 0, false), data);
        }
    }

    private void fragment(String key, String scheme, String host, String path, String className,
                          Map data) {
        Class<?> cls = HostTable.find(className);
        if (cls == null) {
            return;
        }
        RouterMeta meta = RouterMeta.build(RouterMeta.FRAGMENT).assembleRouter(scheme, host, path,
                cls, HostTable.proxy(cls), null, null, 0, 0, false);
        if (scheme.isEmpty() && host.isEmpty()) {
            data.put(key, meta);
        } else {
            put(key, meta, data);
        }
    }
}
