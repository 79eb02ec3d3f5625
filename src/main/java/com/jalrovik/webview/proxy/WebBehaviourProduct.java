/*
 * Enum singleton that looks up service implementations in ServiceLocator by fixed string keys and
 * casts each one to its interface. The lookup happens on every call and nothing is cached, so a
 * service registered later is seen by the next call. Only the event service has a fallback; every
 * other getter returns what the locator gives, so callers such as the face verification delegate
 * test for null themselves. A registration of the wrong type fails with ClassCastException at the
 * cast.
 */
package com.jalrovik.webview.proxy;

import event.DefaultEventPostService;
import event.EventListener;

import imageloader.ImageLoader;

import service.ServiceLocator;

import app.jsbridge2.JsBridgeModule;

import urloverride.OverrideUrlHandler;

import app.reporting.EventLogger;

import face.TencentH5FaceService;

import config.ConfigProvider;

import upload.IWebviewUploadFileManager;

/**
 * @description: the product of Behaviour
 */
public enum WebBehaviourProduct
{
    INSTANCE;

    public EventListener getEventPostService()
    {
        // When nothing is registered under "EVENT", a new DefaultEventPostService is built on
        // every call, so callers never get null here but also never share one default instance.
        EventListener eventPostService = (EventListener) ServiceLocator.getInstance().getService("EVENT");
        if (eventPostService != null) {
            return eventPostService;
        }
        return new DefaultEventPostService();
    }

    public ImageLoader getImageLoaderService()
    {
        return (ImageLoader) ServiceLocator.getInstance().getService("IMAGELOADER");
    }

    public JsBridgeModule getJsBridgeService()
    {
        return (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
    }

    public OverrideUrlHandler getOverrideUrlService()
    {
        return (OverrideUrlHandler) ServiceLocator.getInstance().getService("OVERRIDE_URL");
    }

    public EventLogger getStatisticService()
    {
        return (EventLogger) ServiceLocator.getInstance().getService("STATISTIC");
    }

    public TencentH5FaceService getTencentH5FaceService()
    {
        return (TencentH5FaceService) ServiceLocator.getInstance().getService("TENCENT_H5_LIVING");
    }

    public ConfigProvider getWebConfigService()
    {
        return (ConfigProvider) ServiceLocator.getInstance().getService("CONFIG_URL");
    }

    public IWebviewUploadFileManager getWebViewUploadFileService()
    {
        return (IWebviewUploadFileManager) ServiceLocator.getInstance().getService("WEB_UPLOAD_FILE");
    }
}
