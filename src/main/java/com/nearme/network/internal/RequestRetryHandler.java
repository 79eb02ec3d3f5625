package com.nearme.network.internal;

import com.nearme.network.exception.BaseDALException;

/**
 * Network请求重试处理接口
 */
public interface RequestRetryHandler {

    /**
     * 网络请求失败重试处理
     * 
     * @param request 网络请求参数信息
     * @param exp 异常信息
     * @throws BaseDALException 如果重试也请求失败将抛出此异常
     */
    public void handleFailure(NetRequestBase request, BaseDALException exp) throws BaseDALException;

}
