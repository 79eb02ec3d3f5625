/*
 * POST request for JSON text whose response and result types are JsonResult. Its body is rebuilt
 * on each getRequestBody call: encrypted when an encryption key is set, plain with the chosen
 * content type otherwise. Cache key and cache type follow the same set-or-fall-back rule as the
 * GET variant.
 */
package com.nearme.network.json;

import android.text.TextUtils;

import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.request.PostRequest;

import java.util.HashMap;

import requestbody.EncryptedRequestBody;
import requestbody.PlainRequestBody;

public class JsonPostRequest extends PostRequest {
    private String mUrl;

    private String mCacheKey;

    private String mPublicKey;

    private String mContentType;

    private String mContent;

    private HashMap<String, String> mHeaderMap;

    /**
     * Null means not set, so getCacheType returns the parent's value.
     */
    private Integer mCacheType;

    /**
     * content may be null; getRequestBody turns it into an empty string.
     */
    public JsonPostRequest(String url, String content){
        mUrl = url;
        mContent = content;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Writes the key field inherited from the parent; a non-empty key switches getRequestBody to
     * the encrypted body.
     */
    public void setEncryptKey(String key){
        this.mEncryptKey = key;
    }

    @Override
    public NetRequestBody getRequestBody(){
        // The replacement of null with "" is stored, so later calls and toString show the empty
        // string.
        if (mContent == null){
            mContent = "";
        }
        // An empty or null key selects the plain body, e.g. key "" with content "{}" gives a
        // PlainRequestBody of mContentType and "{}".
        if (!TextUtils.isEmpty(mEncryptKey)){
            return new EncryptedRequestBody(mContent, mEncryptKey, mPublicKey);
        } else {
            return new PlainRequestBody(mContentType, mContent);
        }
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
        // An empty or null key uses the parent's key.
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

    public void setContentType(String contetnType){
        this.mContentType = contetnType;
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
                ", \"mEncryptKey\": \"" + mEncryptKey + "\"" +
                ", \"mContentType\": \"" + mContentType + "\"" +
                ", \"mContent\": \"" + mContent + "\"" +
                ", \"mHeaderMap\":" + mHeaderMap +
                ", \"mTransactionType\": \"" + mTransactionType + "\"" +
                ", \"mCacheSaveTime\":" + mCacheSaveTime +
                '}';
    }
}
