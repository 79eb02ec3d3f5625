package com.heytap.omas.tortetro.data;

import com.heytap.omas.omkms.data.AreaCode;
import com.heytap.omas.omkms.data.EnvConfig;

/**
 * Source of credentials, white-box identifiers and region settings. The access key and white-box
 * version each have two getters, one returning a byte array and one a String or int.
 */
public interface KmsConfig {

    /**
     * 获取AK凭证
     * @return 字符串类型的AK
     */
    String getAccessKeyString();

    /**
     * 获取AK凭证
     * @return 字节数组类型的AK
     */
    byte[] getAccessKey();


    /**
     * 获取DeviceId
     * @return DeviceId
     */
    byte[] getDeviceId();

    /**
     * 获取AppName
     * @return AppName
     */
    byte[] getAppName();


    /**
     * 获取环境配置信息
     * @return 环境配置信息
     */
    EnvConfig getEnvConfig();


    /**
     * 获取白盒信息id
     * @return id
     */
    byte[] getWbId();


    /**
     * 获取白盒版本
     * @return 白盒版本
     */
    int getWbVersion();

    /**
     * 获取白盒版本
     * @return 白盒字节数组类型的版本信息
     */
    byte[] getWbVersionBytes();

    /**
     * 获取白盒keyId
     * @return keyId
     */
    byte[] getWbKeyId();

    /**
     * 获取自定义认证信息
     * @return 自定义认证信息
     */
    String getAuthMode();


    /**
     * 获取区域代码信息
     * @return 区域代码 {@link AreaCode}
     */
    AreaCode getAreaCode();


    /**
     * 获取密评厂家
     * @return 密评厂家
     */
    String getCipherProvider();


    /**
     * 获取签名模式配置
     *
     * @return 签名模式配置信息
     */
    int getSignMode();

    /**
     * 获取国码信息
     * @return 国码信息
     */
    String getCountryCode();
}
