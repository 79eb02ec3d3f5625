/*
 * Carries the outcome of a white-box key service request: a result code, its message and the
 * cipher text. Callers get a Builder from builder(), set any of the three values in any order
 * through its chained setters, then call build(), which passes the builder to the private
 * constructor. Values that are never set stay 0 or null.
 */
package com.heytap.omas.tortetro.data;

import java.util.Arrays;

/**
 * 白盒密钥服务请求结果
 **/
public final class KmsResponse {

    /**
     * 结果码
     */
    private int code;
    /**
     * code对应消息
     */
    private String message;

    /**
     * 加密后的密文数据
     */
    private byte[] cipherText;

    /**
     * Reads each value through the builder's static accessors. The array is kept by reference, so
     * later changes to it show through.
     */
    private KmsResponse(Builder builder){
        this.code = builder.getCode(builder);
        this.message = builder.getMessage(builder);
        this.cipherText = builder.getCipherText(builder);
    }

    public static Builder builder(){
        return new Builder();
    }

    public byte[] getCipherText() {
        return cipherText;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte, or null when no cipher text was set.
        return "KmsResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", cipherText=" + Arrays.toString(cipherText) +
                '}';
    }

    public static final class Builder{
        private int code;
        private String message;
        private byte[] cipherText;

        private Builder(){

        }

        public static int getCode(Builder builder) {
            return builder.code;
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static byte[] getCipherText(Builder builder) {
            return builder.cipherText;
        }

        public KmsResponse build(){
            return new KmsResponse(this);
        }

        public Builder cipherText(byte[] cipherText){
            this.cipherText = cipherText;
            return this;
        }

        public Builder code(int code){
            this.code = code;
            return this;
        }

        public Builder message(String message){
            this.message = message;
            return this;
        }
    }
}
