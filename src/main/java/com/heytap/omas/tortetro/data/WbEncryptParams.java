/*
 * Holds the key, IV, key data version, cipher provider and sign mode that white-box encryption
 * works with, as a WbCipherSpec. Instances come only from the nested Builder: its chained setters
 * fill its fields, and build() passes the builder to the private constructor, which copies each
 * field across through the static accessors. Only the IV is checked, when it is set; any field
 * left unset stays null or 0.
 */
package com.heytap.omas.tortetro.data;

/**
 * wb参与运算的参数信息
 **/
public class WbEncryptParams implements WbCipherSpec {
    /**
     * 白盒内实际使用的key
     */
    private byte[] key;
    /**
     * 白盒内实际使用的向量值
     */
    private byte[] iv;



    /**
     * 密钥数据版本
     */
    private int version;

    /**
     * 密评厂家
     */
    private String cipherProvider;

    /**
     * The constructor replaces this initializer value with the builder's signMode, which is itself
     * 0 unless set.
     */
    private int signMode = 0;

    public static Builder builder(){
        return new Builder();
    }


    /**
     * Arrays are stored by reference, not copied, so the caller's key and IV buffers stay shared.
     */
    private WbEncryptParams(Builder builder){
        this.cipherProvider = builder.getCipherProvider(builder);
        this.version = builder.getVersion(builder);
        this.iv = builder.getIv(builder);
        this.key = builder.getKey(builder);
        this.signMode = builder.getSignMode(builder);
    }

    public byte[] getKey() {
        return key;
    }


    public String getCipherProvider() {
        return cipherProvider;
    }

    public byte[] getIv() {
        return iv;
    }

    public int getSignMode() {
        return signMode;
    }

    public int getVersion() {
        return version;
    }

    public static final class Builder{
        /**
         * 白盒内实际使用的key
         */
        private byte[] key;
        private byte[] iv;
        /**
         * 密钥数据版本
         */
        private int version;
        private String cipherProvider;

        private int signMode;

        private Builder(){}

        public static String getCipherProvider(Builder builder) {
            return builder.cipherProvider;
        }

        public static int getVersion(Builder builder) {
            return builder.version;
        }

        public static byte[] getIv(Builder builder) {
            return builder.iv;
        }

        public static byte[] getKey(Builder builder) {
            return builder.key;
        }

        public static int getSignMode(Builder builder){return builder.signMode;}

        public WbEncryptParams build(){
            return new WbEncryptParams(this);
        }

        public Builder iv(byte[] iv){
            // Accepts only 12 or 16 bytes: a 16-byte IV passes, while an 8-byte one throws. A null
            // argument fails with NullPointerException on length.
            if(iv.length != 12 && iv.length != 16){
                throw new IllegalArgumentException("WB encrypt only support iv 12 or 16");
            }
            this.iv = iv;
            return this;
        }

        public Builder key(byte[] key){
            this.key = key;
            return this;
        }

        public Builder version(int version){
            this.version = version;
            return this;
        }

        public Builder cipherProvider(String provider){
            this.cipherProvider = provider;
            return this;
        }

        public Builder signMode(int signMode){
            this.signMode = signMode;
            return this;
        }
    }
}
