/*
 * Holds the settings and service objects the web library reads, usually created through the nested
 * Builder. build copies every builder field into a new WebConfig by calling its setters. Seven of
 * those setters also register their object in the process-wide ServiceLocator under a string key,
 * so other code can find these services without holding this object. The fields are public, so
 * assigning one directly skips that registration. WebManager.initialize stores the resulting
 * config and reads interceptUrls, the session id, the host provider and other values from it.
 */
package app.webview2;

import com.jalrovik.webview.web.DefaultWebViewDelegate;

import event.EventListener;

import imageloader.ImageLoader;

import app.jsbridge2.JsBridgeModule;

import urloverride.OverrideUrlHandler;

import app.image.WebResourceInterceptor;

import app.reporting.EventLogger;

import upload.IWebviewUploadFileManager;

import service.ServiceLocator;

import config.ConfigProvider;

public class WebConfig {
        /**
         * Holds the app id. setAppId and getAppId read and write this field, while the app version
         * lives in appVersion2.
         */
        public String appVersion;
        /**
         * Holds the app version, written by setAppVersion and returned by getAppVersion.
         */
        public String appVersion2;
        /**
         * WebManager.getConfigWebUa returns this value when it is non-empty, ahead of the URL from
         * the registered ConfigProvider.
         */
        public String channel;
        public boolean enableDebug;
        public boolean allowCookies;
        public boolean showLoading;
        /**
         * Defaults to true, so interception stays on unless it is turned off.
         * WebManager.initialize checks it before installing WebNetworkConfig, starting FinSdk and
         * requesting the CDN config.
         */
        public boolean interceptUrls = true;
        /**
         * WebManager.initialize passes this to FinSdk.setAppId, and WebManager.updateSessionId
         * replaces it later.
         */
        public String sessionId;

        /**
         * WebManager.openUrl hands this delegate to the loading activity for every URL it opens,
         * so it may be null there if it was never set.
         */
        public DefaultWebViewDelegate delegate;
        /**
         * Not registered in ServiceLocator. WebManager.initialize passes it to
         * WebResourceHook.setInterceptor.
         */
        public WebResourceInterceptor hostProvider;
        public ConfigProvider configService;
        public EventListener eventListener;
        public ImageLoader imageLoader;
        public JsBridgeModule jsBridgeHandler;
        public OverrideUrlHandler overrideUrlHandler;
        public EventLogger statisticHandler;
        public IWebviewUploadFileManager uploadFileHandler;


        public String getAppId() {
            return appVersion;
        }

        public String getAppVersion() {
            return appVersion2;
        }

        public String getChannel() {
            return channel;
        }

        public boolean isEnableDebug() {
            return enableDebug;
        }

        public boolean isShowLoading() {
            return showLoading;
        }

        public boolean isAllowCookies() {
            return allowCookies;
        }

        public DefaultWebViewDelegate getDelegate() {
            return delegate;
        }

        public ConfigProvider getConfigService() {
            return configService;
        }

        public EventListener getEventListener() {
            return eventListener;
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }

        public JsBridgeModule getJsBridgeHandler() {
            return jsBridgeHandler;
        }

        public boolean isInterceptUrls() {
            return interceptUrls;
        }

        public OverrideUrlHandler getOverrideUrlHandler() {
            return overrideUrlHandler;
        }

        public WebResourceInterceptor getHostProvider() {
            return hostProvider;
        }

        public EventLogger getStatisticHandler() {
            return statisticHandler;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setAppId(String appId) {
            this.appVersion = appId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion2 = appVersion;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public IWebviewUploadFileManager getUploadFileHandler() {
            return uploadFileHandler;
        }

        public void setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
        }

        public void setDelegate(DefaultWebViewDelegate delegate) {
            this.delegate = delegate;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        public void setAllowCookies(boolean allowCookies) {
            this.allowCookies = allowCookies;
        }

        /**
         * Also registers the provider under "CONFIG_URL", where WebManager.getConfigWebUa and
         * WebNetworkConfig.getSlots look it up. A null argument is passed to register unchanged.
         */
        public void setConfigService(ConfigProvider configService) {
            this.configService = configService;
            ServiceLocator.getInstance().register("CONFIG_URL", configService);
        }

        public void setEventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            // Registers the listener under "EVENT" so code that does not hold this config can look
            // it up.
            ServiceLocator.getInstance().register("EVENT", eventListener);
        }

        public void setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            ServiceLocator.getInstance().register("IMAGELOADER", imageLoader);
        }

        public void setJsBridgeHandler(JsBridgeModule jsBridgeHandler) {
            this.jsBridgeHandler = jsBridgeHandler;
            // Registers the bridge module under "JSBRIDGE" in the same way as the other service
            // setters.
            ServiceLocator.getInstance().register("JSBRIDGE", jsBridgeHandler);
        }

        public void setInterceptUrls(boolean interceptUrls) {
            this.interceptUrls = interceptUrls;
        }

        public void setOverrideUrlHandler(OverrideUrlHandler overrideUrlHandler) {
            this.overrideUrlHandler = overrideUrlHandler;
            ServiceLocator.getInstance().register("OVERRIDE_URL", overrideUrlHandler);
        }

        public void setHostProvider(WebResourceInterceptor hostProvider) {
            // Unlike the service setters, this setter only stores the value and registers nothing.
            this.hostProvider = hostProvider;
        }

        public void setStatisticHandler(EventLogger statisticHandler) {
            this.statisticHandler = statisticHandler;
            // Registers the logger under "STATISTIC". Like the other registering setters, it does
            // so even when the value is null.
            ServiceLocator.getInstance().register("STATISTIC", statisticHandler);
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setUploadFileHandler(IWebviewUploadFileManager uploadFileHandler) {
            this.uploadFileHandler = uploadFileHandler;
            ServiceLocator.getInstance().register("WEB_UPLOAD_FILE",
                    uploadFileHandler);
        }


        /**
         * Collects settings through chained with* calls and validates nothing. Any object that is
         * never set stays null and any boolean that is never set stays false, except
         * interceptUrls, which defaults to true.
         */
        public static class Builder {
            public String appId;
            public boolean allowCookies;
            public boolean showLoading;
            public String sessionId;
            public boolean enableDebug;
            public String appVersion;
            public DefaultWebViewDelegate delegate;
            public WebResourceInterceptor hostProvider;
            public String channel;
            public EventListener eventListener;
            public ImageLoader imageLoader;
            public JsBridgeModule jsBridgeHandler;
            public OverrideUrlHandler overrideUrlHandler;
            public EventLogger statisticHandler;
            public IWebviewUploadFileManager uploadFileHandler;
            public ConfigProvider configService;
            /**
             * Defaults to true to match WebConfig, so a builder that never calls withInterceptUrls
             * keeps interception on.
             */
            public boolean interceptUrls = true;

            public Builder() {

            }

            public Builder withAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder withAppVersion(String appVersion) {
                this.appVersion = appVersion;
                return this;
            }

            public Builder withChannel(String channel) {
                this.channel = channel;
                return this;
            }

            public Builder withUploadFileHandler(IWebviewUploadFileManager uploadFileHandler) {
                this.uploadFileHandler = uploadFileHandler;
                return this;
            }

            public Builder withEnableDebug(boolean enableDebug) {
                this.enableDebug = enableDebug;
                return this;
            }

            public Builder withDelegate(DefaultWebViewDelegate delegate) {
                this.delegate = delegate;
                return this;
            }

            public Builder withAllowCookies(boolean allowCookies) {
                this.allowCookies = allowCookies;
                return this;
            }

            public Builder withConfigService(ConfigProvider configService) {
                this.configService = configService;
                return this;
            }

            public Builder withEventListener(EventListener eventListener) {
                this.eventListener = eventListener;
                return this;
            }

            public Builder withImageLoader(ImageLoader imageLoader) {
                this.imageLoader = imageLoader;
                return this;
            }

            public Builder withShowLoading(boolean showLoading) {
                this.showLoading = showLoading;
                return this;
            }

            public Builder withJsBridgeHandler(JsBridgeModule jsBridgeHandler) {
                this.jsBridgeHandler = jsBridgeHandler;
                return this;
            }

            public Builder withInterceptUrls(boolean interceptUrls) {
                this.interceptUrls = interceptUrls;
                return this;
            }

            public Builder withOverrideUrlHandler(OverrideUrlHandler overrideUrlHandler) {
                this.overrideUrlHandler = overrideUrlHandler;
                return this;
            }

            public Builder withHostProvider(WebResourceInterceptor hostProvider) {
                this.hostProvider = hostProvider;
                return this;
            }

            public Builder withStatisticHandler(EventLogger statisticHandler) {
                this.statisticHandler = statisticHandler;
                return this;
            }

            public Builder withSessionId(String sessionId) {
                this.sessionId = sessionId;
                return this;
            }

            /**
             * Creates a fresh WebConfig on each call and fills it through its setters rather than
             * its fields. This is what makes the seven service setters register their objects in
             * ServiceLocator, and calling build again registers again under the same keys.
             */
            public WebConfig build() {
                WebConfig config = new WebConfig();
                // appId is passed through setAppId into the config's appVersion field, and
                // appVersion is passed through setAppVersion into appVersion2.
                config.setAppId(appId);
                config.setSessionId(sessionId);
                config.setAppVersion(appVersion);
                config.setEnableDebug(enableDebug);
                config.setAllowCookies(allowCookies);
                config.setShowLoading(showLoading);
                config.setDelegate(delegate);
                config.setInterceptUrls(interceptUrls);
                config.setHostProvider(hostProvider);
                config.setChannel(channel);
                // From this call on, each setter also registers its service in ServiceLocator,
                // including when the builder field is null.
                config.setConfigService(configService);
                config.setEventListener(eventListener);
                config.setImageLoader(imageLoader);
                config.setJsBridgeHandler(jsBridgeHandler);
                config.setOverrideUrlHandler(overrideUrlHandler);
                config.setStatisticHandler(statisticHandler);
                config.setUploadFileHandler(uploadFileHandler);
                return config;
            }
        }
    }
