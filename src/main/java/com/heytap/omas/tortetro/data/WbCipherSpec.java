package com.heytap.omas.tortetro.data;

/**
 * wb加密参与运算的参数信息基类
 **/
public interface WbCipherSpec {
}
