/*
 * Holds everything that describes one network call: method, current and original URL, headers,
 * body, gzip flag, cache settings, retry handler, tags and extras. Callers fill it through setters
 * before sending it. The cache key, the cacheability check and the static tag are derived from the
 * stored version, URL and key fields. The header and extras maps are created in the constructor
 * and returned directly, so callers read and change the live maps.
 */
package com.nearme.network.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.network.cache.CacheStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetRequestBase {
    private int mMethod;
    private String mUrl;
    /**
     * Keeps the URL passed to the constructor; setUrl changes only mUrl, so this value stays fixed
     * for tag generation.
     */
    private String mOringinUrl;

    private Map<String,String> mHeader;

    private NetRequestBody mRequestBody;

    private boolean mIsNeedGzip = false;

    private CacheStrategy mCacheStragegy = CacheStrategy.STANDERED;

    /**
     * -1 and an empty name mean no version was set, which makes isCacheable return false.
     */
    private int mVersionCode = -1;

    private String mVersionName = "";

    private boolean followRedirects = true;

    /**
     * Turned on only by addExtCacheKey with a non-empty key.
     */
    private boolean canPostCache = false;

    private RequestRetryHandler mRetryHandler ;

    private String mCacheKey = "";

    private String mTag;

    private String mStaticTag;

    protected HashMap<String,String> mTransferData;

    private Map<String, Object> mExtras;

    private int mCacheSaveTime = -1;

    private int clientType = 0;
    private String mAreaCode = "";

    public NetRequestBase(String url) {
        this(0, url);
    }

    public NetRequestBase(int method, String url){
        this.mMethod = method;
        this.mUrl = url;
        this.mOringinUrl = url;
        mHeader = new HashMap<>();
        mExtras = new HashMap<>();
    }

    public void addHeader(String key,String value){
        mHeader.put(key,value);
    }

    public void addHeaders(Map<String,String> header){
        mHeader.putAll(header);
    }

    /**
     * Removes every header whose name matches key ignoring case, e.g. key "accept" also drops
     * "Accept"; removal goes through the iterator so the map can be changed while walking it. An
     * empty or null key does nothing.
     */
    public void removeHeader(String key){
        if (!TextUtils.isEmpty(key)){
            Iterator<String> iterator = mHeader.keySet().iterator();
            while (iterator.hasNext()){
                String name = iterator.next();
                if (name != null && key.equalsIgnoreCase(name)){
                    iterator.remove();
                }
            }
        }
    }

    public void addExtCacheKey(String key){
        if (TextUtils.isEmpty(key)){
            return;
        }
        canPostCache = true;
        this.mCacheKey = key;
    }

    public void setCacheStragegy(CacheStrategy cacheStragegy){
        this.mCacheStragegy = cacheStragegy;
    }
    
    public void setRetryHandler(RequestRetryHandler retryHandler){
    	this.mRetryHandler = retryHandler;
    }
    
    public RequestRetryHandler getRetryHandler(){
    	return mRetryHandler;
    }

    public boolean canPostCache(){
        return canPostCache;
    }

    /**
     * True only when setVersion gave a positive code and a non-empty name.
     */
    public boolean isCacheable(){
        return mVersionCode > 0 && !TextUtils.isEmpty(mVersionName);
    }

    public void setVersion(int versionCode, String versionName){
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    public void setFollowRedirects(boolean follows){
        this.followRedirects = follows;
    }

    public boolean followRedirects(){
        return this.followRedirects;
    }

    // 获取业务层的cacheKey
    public String getCacheKey(String dalCacheKey){
        // Joins the given key, version code, version name and extra key with '#', e.g. "list", 3,
        // "1.0" and no extra key give "list#3#1.0#"; an empty given key yields "" whatever the
        // other fields hold.
        if (TextUtils.isEmpty(dalCacheKey)){
            return "";
        }
        return new StringBuilder(dalCacheKey).append("#").append(mVersionCode).append("#")
                .append(mVersionName).append("#").append(mCacheKey).toString();
    }

    // 获取有效缓存时间
    public int getCacheSaveTime(){
        return mCacheSaveTime;
    }

    public CacheStrategy getCacheControl(){
        return mCacheStragegy;
    }

    public int getMethod(){
        return mMethod;
    }

    public void setMethod(int method){
        this.mMethod = method;
    }

    public String getUrl(){
        return mUrl;
    }

    public void setUrl(String url){
        this.mUrl = url;
    }

    public String getOriginUrl(){
        return mOringinUrl;
    }

    public void setRequestBody(NetRequestBody requestBody) {
        this.mRequestBody = requestBody;
    }

    public NetRequestBody getRequestBody(){
        return mRequestBody;
    }

    public Map<String,String> getRequestHeader(){
        return mHeader;
    }

    public void setTag(String tag){
        mTag = tag;
    }

    public String getTag(){
        return mTag;
    }

    public void setEnableGzip(boolean gzip) {
        this.mIsNeedGzip = gzip;
    }

    public boolean isNeedGzip(){
        return mIsNeedGzip;
    }

    public HashMap<String,String> getTransferData(){
        return mTransferData;
    }

    public void setTransferData(HashMap<String,String> trasferData){
        mTransferData = trasferData;
    }

    /**
     * Builds and stores a tag from the original URL plus milliseconds since boot, e.g. URL u at
     * 123456 gives "u#123456"; each call overwrites the stored tag, which getStaticTag returns.
     */
    public String generateStaticTag(){
        mStaticTag = new StringBuilder(mOringinUrl).append("#")
                .append(SystemClock.elapsedRealtime()).toString();
        return mStaticTag;
    }

    public String getStaticTag(){
        return mStaticTag;
    }

    public void setCacheSaveTime(int time){
        mCacheSaveTime = time;
    }

    public void setClientType(int client){
        this.clientType = client;
    }

    public int getClientType(){
        return clientType;
    }

    public void setAreaCode(String areaCode) {
        mAreaCode = areaCode;
    }

    public String getAreaCode(){
        return mAreaCode;
    }

    public void addExtra(String key, String value) {
        mExtras.put(key, value);
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }

    /**
     * Returns null when the key is absent; the cast assumes the stored value is a String, which
     * holds for entries added through addExtra.
     */
    public String getExtra(String key) {
        if (mExtras != null && mExtras.containsKey(key)) {
            return (String) mExtras.get(key);
        }
        return null;
    }
}
