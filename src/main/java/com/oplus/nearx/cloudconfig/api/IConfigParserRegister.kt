package com.oplus.nearx.cloudconfig.api

import app.util6.Logger
import com.oplus.nearx.cloudconfig.Env

/**
 * configParser defaults to null when omitted, and clazz may be empty.
 */
interface IConfigParserRegister {

    /**
     * 注册一个配置文件解析方法
     * @param configParser 自定义的解析器
     * @param apiEnv 当前工程的环境，RELEASE为发布环境，TEST与DEV为调试环境
     *
     * @see ConfigParser
     */
    fun registerConfigParser(
        configParser: ConfigParser? = null, apiEnv: Env, logger: Logger, vararg clazz: Class<*>
    )

}
