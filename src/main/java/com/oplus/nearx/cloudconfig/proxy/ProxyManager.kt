/*
 * Builds dynamic proxies for config service interfaces and keeps the registries they rely on. A
 * call on a proxy becomes a ServiceMethod, which is parsed once per Method, cached, and then run
 * with the proxy's configId and the call arguments. Parameter annotations are resolved through the
 * registered AnnotationParser list. Each service class maps to a config code and type, taken from
 * explicit registration, from a per-class ConfigParser, or from ConfigParser.DEFAULT. FileService
 * interfaces skip proxying and share one lazily built FileServiceImpl.
 */
package com.oplus.nearx.cloudconfig.proxy

import logging.Logger
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.Env
import com.oplus.nearx.cloudconfig.anotation.AnnotationParser
import com.oplus.nearx.cloudconfig.api.ConfigParser
import com.oplus.nearx.cloudconfig.api.FileService
import com.oplus.nearx.cloudconfig.api.IConfigParserRegister
import com.oplus.nearx.cloudconfig.impl.FileServiceImpl
import com.oplus.nearx.cloudconfig.util.configError
import com.oplus.nearx.cloudconfig.util.validateServiceInterface
import java.lang.annotation.Annotation
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ProxyManager(private val cloudConfigCtrl: CloudConfigCtrl) : ConfigParser,
    IConfigParserRegister {

    /**
     * Parsed methods are keyed by their reflective Method, so repeated calls skip annotation
     * parsing.
     */
    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()

    /**
     * Parsers are checked in registration order, and the first one whose isSupport accepts an
     * annotation handles it.
     */
    private val parameterAnnotationHandlers = CopyOnWriteArrayList<AnnotationParser>()

    /**
     * Holds per-class parsers; once a class has an entry, later registrations for that class are
     * ignored.
     */
    private val configParserMap = ConcurrentHashMap<Class<*>, ConfigParser>()

    /**
     * Synchronized so that two threads missing the cache at the same time do not both parse the
     * same method, because the check and the store happen under one lock.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<Any> {
        var result: ServiceMethod<Any>? = serviceMethodCache[method]
        if (result == null) {
            result = ServiceMethod.parseAnnotations(cloudConfigCtrl, method)
            serviceMethodCache[method] = result
        }
        return result
    }

    /**
     * Holds the resolved config code and type for each service class, filled by registerConfigInfo
     * or by the first lookup in configInfo; clear leaves it untouched.
     */
    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    /**
     * Built on first use and returned for every FileService request, so all callers share one
     * instance.
     */
    internal val fileService :FileServiceImpl by lazy {
        FileServiceImpl(cloudConfigCtrl,cloudConfigCtrl.logger)
    }

    fun clear() {
        serviceMethodCache.clear()
        parameterAnnotationHandlers.clear()
        configParserMap.clear()
    }

    override fun configInfo(service: Class<*>): Pair<String, Int> {
        // Once a class has a cached entry it is returned as is, so a parser registered after the
        // first lookup does not change the answer.
        return if (configServiceCache.containsKey(service)) {
            configServiceCache[service] as Pair<String, Int>
        } else {
            val configParser = configParserMap[service]
            val cid = if (null != configParser) {
                configParser.configInfo(service)
            } else {
                ConfigParser.DEFAULT.configInfo(service)
            }
            configServiceCache[service] = cid
            cid
        }
    }

    internal fun <T : Any> newProxy(service: Class<T>, configId: String? = null, configType: Int = 1): T {
        validateServiceInterface(service)
        // Any interface that is FileService or extends it gets the shared FileServiceImpl instead
        // of a proxy, and configId is not applied to it.
        return if(FileService::class.java.isAssignableFrom(service)){
            fileService as T
        }else{
            Proxy.newProxyInstance(
                service.classLoader,
                arrayOf(service),
                object : InvocationHandler {
                    private val emptyArgs = arrayOfNulls<Any>(0)
                    @Throws(Throwable::class)
                    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
                        // Methods declared on Object, such as toString, equals and hashCode, run
                        // against the handler object itself rather than being resolved as service
                        // methods.
                        return if (method.declaringClass == Any::class.java) {
                            // A call with no arguments arrives with null args, so the shared empty
                            // array is passed instead to give invoke a non-null array.
                            val realArgs = args ?: emptyArgs
                            method.invoke(this, *realArgs)
                        } else {
                            // Every other method is parsed at most once through loadServiceMethod
                            // and then run with the configId fixed when this proxy was created.
                            val loadServiceMethod = loadServiceMethod(method)
                            val realArgs = args ?: emptyArgs
                            loadServiceMethod.invoke(configId, realArgs)
                        }
                    }
                }
            ) as T
        }

    }

    // skip cache.
    fun <H> parseParamsHandler(
        method: Method,
        parameterIndex: Int,
        parameterType: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H>? {
        // Returns null when no registered parser supports the annotation.
        return parameterAnnotationHandlers.find {
            it.isSupport(annotation)
        }?.parseParamAnnotationHandler(
            cloudConfigCtrl,
            method,
            parameterIndex,
            parameterType,
            annotations,
            annotation
        )
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        // Duplicates are decided by equals, so registering the same parser twice keeps a single
        // entry.
        if (!parameterAnnotationHandlers.contains(annotationParser)) {
            parameterAnnotationHandlers.add(annotationParser)
        }
    }

    fun registerConfigInfo(
        service: Class<*>,
        configId: String,
        configType: Int = 0
    ) {
        // The first registration wins: registering a class with code A and then with B keeps A and
        // logs the pair already stored.
        if (!configServiceCache.containsKey(service)) {
            configServiceCache[service] = configId to configType
        } else {
            cloudConfigCtrl.logger.log(
                TAG, "you have already registered $service, ${configServiceCache[service]}"
            )
        }
    }

    override fun registerConfigParser(
        configParser: ConfigParser?,
        apiEnv: Env,
        logger: Logger,
        vararg clazz: Class<*>
    ) {
        // Each class given with a custom parser must yield a non-empty config code from that
        // parser; otherwise configError is reported.
        if (null != configParser) {
            clazz.forEach {
                if (configParser.configInfo(it).first.isNullOrEmpty()) {
                    configError("custom configParser ${it.name} configCode must not be null or empty !!!",
                        apiEnv,logger)
                }
            }
        }
        // Classes that are already mapped keep their parser, and a null parser maps the remaining
        // classes to ConfigParser.DEFAULT.
        clazz.filterNot { configParserMap.containsKey(it) }
            .forEach {
                configParserMap[it] = configParser ?: ConfigParser.DEFAULT
            }
    }

    companion object {
        private const val TAG = "ProxyManager"
    }
}
