/*
 * GET request for JSON whose response and result types are both JsonResult. The caller-set URL,
 * cache key, extra headers and cache type override the parent's. Cache key and cache type fall
 * back to GetRequest's values when not set, while the headers are returned as given, null if never
 * set.
 */
package com.nearme.network.json;

import android.text.TextUtils;

import com.nearme.network.request.GetRequest;

import java.util.HashMap;

public class JsonGetRequest extends GetRequest {
    /**
     * Own URL field returned by getUrl, set only in the constructor.
     */
    private String mUrl;

    private String mCacheKey;

    private HashMap<String, String> mHeaderMap;

    /**
     * Boxed so null can mean not set, letting getCacheType defer to the parent.
     */
    private Integer mCacheType;

    public JsonGetRequest(String url){
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return JsonResult.class;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return JsonResult.class;
    }

    @Override
    public String getCacheKey() {
        // An empty or null key falls back to the parent's key.
        if (!TextUtils.isEmpty(mCacheKey)){
            return mCacheKey;
        }
        return super.getCacheKey();
    }

    public void setCacheKey(String cacheKey){
        this.mCacheKey = cacheKey;
    }

    public void setExtraHeader(HashMap<String, String> extraHeader){
        this.mHeaderMap = extraHeader;
    }

    @Override
    public HashMap<String, String> getExtraHeader() {
        return mHeaderMap;
    }

    public void setCacheType(Integer type){
        this.mCacheType = type;
    }

    @Override
    public int getCacheType() {
        if (mCacheType != null){
            return mCacheType;
        }
        return super.getCacheType();
    }

    @Override
    public String toString() {
        return "{" +
                "\"mUrl\": \"" + mUrl + "\"" +
                ", \"mCacheType\":" + mCacheType +
                ", \"mCacheKey\": \"" + mCacheKey + "\"" +
                ", \"mHeaderMap\":" + mHeaderMap +
                ", \"mTransactionType\": \"" + mTransactionType + "\"" +
                ", \"mCacheSaveTime\":" + mCacheSaveTime +
                '}';
    }
}
