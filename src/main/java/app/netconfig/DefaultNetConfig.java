/*
 * Default NetConfig: the host is read from PrefsStore under CONFIG_KEY with the CONFIG_URL
 * provider's URL as the third argument, requests go through the app-wide TransactionExecutor, and
 * token and region are always null.
 */
package app.netconfig;

import config.ConfigProvider;

import service.ServiceLocator;

import app.network3.TransactionExecutor;

import app.util2.AppUtils;

import com.nearme.transaction.ResultCallback;

import com.nearme.network.request.IRequest;

import prefs.PrefsStore;

public class DefaultNetConfig implements NetConfig {
    public static final String CONFIG_KEY = "cmm_pnrc_240422";

    @Override
    public String getHost() {
        ConfigProvider provider = (ConfigProvider) ServiceLocator.getInstance().getService("CONFIG_URL");
        // A missing CONFIG_URL service yields an empty string here instead of a
        // NullPointerException.
        String url = provider == null ? "" : provider.getConfigUrl();
        // The result comes from PrefsStore under CONFIG_KEY, with the provider URL as the
        // third argument.
        return PrefsStore.getInstance().getString(
                AppUtils.getAppContext(),
                CONFIG_KEY,
                url
        );
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public <T> void send(IRequest request, ResultCallback<T> callback) {
        TransactionExecutor.getInstance(AppUtils.getAppContext())
                .execute(request, callback);
    }

    @Override
    public String getRegion() {
        return null;
    }
}
