/*
 * Base for all requests, holding transaction, cache, encryption and version settings whose
 * defaults the network layer reads and subclasses may override. Subclasses must supply the URL and
 * the response and result DTO classes.
 */
package com.nearme.network.request;

import common.AppInfo;

import android.text.TextUtils;

import com.nearme.transaction.TransactionType;

import java.util.HashMap;

public abstract class IRequest {

    protected String mTransactionType = TransactionType.TYPE_DEFAULT;
    protected HashMap<String, String> mTransferData;
    /**
     * Stays -1 until setCacheSaveTime is called.
     */
    protected int mCacheSaveTime = -1;
    protected String mEncryptKey;
    protected boolean mNeedSetVersion = true;
    protected String mVerifyFlag;

    public String getAreaCode() {
        return "";
    }

    public String getCacheKey() {
        return "";
    }

    public int getCacheSaveTime() {
        return mCacheSaveTime;
    }

    public int getCacheType() {
        return 0;
    }

    public int getClientType() {
        return 4;
    }

    /**
     * Works only when needEncrypt is true. It returns mEncryptKey if set, or else copies the AES
     * key from AppInfo into mEncryptKey, so later changes to that key are not seen by this
     * request. With no AppInfo or an empty key it throws IllegalArgumentException; without
     * encryption it returns null.
     */
    public String getEncryptKey() {
        if (needEncrypt()) {
            if (mEncryptKey != null) {
                return mEncryptKey;
            }
            if (AppInfo.getInstance() == null || TextUtils.isEmpty(AppInfo.getInstance().getAesKey())) {
                throw new IllegalArgumentException("Need encrypt, but AES key is empty");
            }
            mEncryptKey = AppInfo.getInstance().getAesKey();
            return mEncryptKey;
        } else {
            return null;
        }
    }

    public HashMap<String, String> getExtraHeader() {
        return null;
    }

    public abstract String getUrl();

    public abstract Class<?> getResponseDtoClass();

    public abstract Class<?> getResultDtoClass();

    /**
     * Defaults to false, so getEncryptKey returns null unless a subclass overrides this.
     */
    public boolean needEncrypt() {
        return false;
    }

    public boolean needRetryAuthFail() {
        return true;
    }

    public void setCacheSaveTime(int cacheSaveTime) {
        this.mCacheSaveTime = cacheSaveTime;
    }

    public void setNeedSetVersion(boolean version) {
        this.mNeedSetVersion = version;
    }

    public void setTransactionType(String transactionType) {
        this.mTransactionType = transactionType;
    }

    public void setTransferData(HashMap<String, String> transferData) {
        this.mTransferData = transferData;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public String getPublicKey() {
        return "";
    }

    public boolean isNeedSetVersion() {
        return mNeedSetVersion;
    }

    public String getVerifyFlag() {
        return mVerifyFlag;
    }

    public void setVerifyFlag(String verifyFlag) {
        this.mVerifyFlag = verifyFlag;
    }

    /**
     * Returns the stored map itself, so edits by a caller change this request's data.
     */
    public HashMap<String, String> getTransferData() {
        return mTransferData;
    }
}
