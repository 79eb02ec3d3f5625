/*
 * Backs config service interfaces with dynamic proxies and keeps the registries those proxies rely
 * on. createProxy returns the shared FileServiceImpl for FileService2 types. Any other type gets a
 * java.lang.reflect.Proxy whose calls are turned, once per Method, into cached ServiceMethods and
 * run with the proxy's configId. Service classes map to a config code and type through
 * configServiceCache, filled by registerConfig or lazily from a registered or default
 * CallbackProvider. findAdapter searches the factories added by addAnnotationParser to build
 * parameter handlers.
 */
package com.heytap.nearx.cloudconfig.proxy

import logging.Logger
import utils.TypeUtils
import cloudconfig.adapter.AnnotationProxyFactory
import cloudconfig.api.CallbackProvider
import cloudconfig.api.ConfigParserRegistry
import cloudconfig.api.FileService2
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.impl.FileServiceImpl
import java.lang.annotation.Annotation
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ProxyManager(private val cloudConfigCtrl: CloudConfigCtrl) : CallbackProvider,
        ConfigParserRegistry {

    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod<*>>()

    private val annotationParsers = CopyOnWriteArrayList<AnnotationProxyFactory>()

    private val configParsers = ConcurrentHashMap<Class<*>, CallbackProvider>()

    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    val fileService: FileServiceImpl by lazy {
        FileServiceImpl(cloudConfigCtrl, cloudConfigCtrl.logger)
    }

    override fun registerConfigParser(
        configParser: CallbackProvider?,
        apiEnv: Env,
        logger: Logger,
        vararg clazz: Class<*>
    ) {
        // Only a non-null custom parser is checked: each class must yield a non-empty config code,
        // otherwise reportError is called, and the registration loop below still runs if that call
        // returns.
        configParser?.let {
            clazz.forEach { it1 ->
                val configInfo = it.configInfo(it1)
                if (configInfo.first.isNullOrEmpty()) {
                    TypeUtils.reportError("custom configParser ${it1.name} configCode must not be null or empty !!!", apiEnv, logger)
                }
            }
        }

        val list = mutableListOf<Class<*>>()
        clazz.forEach { list.add(it) }

        list.forEach {
            // The first registration wins: a class that is already mapped keeps its parser, and a
            // null parser is stored as the default one.
            if (!configParsers.containsKey(it)) configParsers[it] = configParser ?: CallbackProvider.defaultParser()
        }
    }

    override fun configInfo(service: Class<*>): Pair<String, Int> {
        // Results are cached per class, so a later registerConfigParser call for a class already
        // looked up here does not change its answer.
        if (configServiceCache.containsKey(service)) {
            return configServiceCache[service]!!
        }

        val configParser = configParsers[service] ?: CallbackProvider.defaultParser()
        val configInfo = configParser.configInfo(service)

        configServiceCache[service] = configInfo
        return configInfo
    }

    /**
     * configServiceCache is left intact, so config codes and types that were resolved or
     * registered earlier survive this call.
     */
    fun clearCaches() {
        serviceMethodCache.clear()
        annotationParsers.clear()
        configParsers.clear()
    }

  /**
   * The whole lookup is synchronized, so concurrent first calls of the same method build a single
   * ServiceMethod and later calls reuse the cached one.
   */
  @Synchronized
  private fun getServiceMethod(method: Method): ServiceMethod<*> {
    val result: ServiceMethod<*>? = serviceMethodCache.get(method)
    return if (result != null) result else {
        val serviceMethod = ServiceMethod.create<Any>(cloudConfigCtrl, method)
        this.serviceMethodCache[method] = serviceMethod
        serviceMethod
    }
  }


    /**
     * Creates a dynamic proxy for the given config service interface.
     */
    fun <T> createProxy(
        service: Class<T>,
        configId: String? = null,
        configType: Int = 1
    ): T {
        TypeUtils.validateServiceInterface(service)
        //如果是FileService，则直接返回一个实例
        if (FileService2::class.java.isAssignableFrom(service)) return fileService as T

        //通过动态代理实例化服务接口
        return Proxy.newProxyInstance(
            service.classLoader, arrayOf<Class<*>>(service),
            object : InvocationHandler {
                val emptyArgs = emptyArray<Any?>()
                override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {

                    // If the method is a method from Object then defer to normal invocation.
                    if (method.declaringClass == Any::class.java) {
                        // Object methods such as toString and equals run on the handler object
                        // itself, not through a ServiceMethod.
                        return method.invoke(this, *(args ?: emptyArgs))
                    }
                    // A null args array, as passed for a no-argument method, becomes an empty
                    // array, so a ServiceMethod always receives non-null args.
                    return getServiceMethod(method).invoke(configId, args ?: emptyArgs)
                }
            }) as T
    }

    fun <H> findAdapter(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation): ParamHandler<H>? {
        // The first factory, in registration order, whose isSupport accepts the annotation builds
        // the handler; if none does, the result is null.
        val parser: AnnotationProxyFactory? = annotationParsers.find {
            it.isSupport(annotation)
        }
        return parser?.createProxy(cloudConfigCtrl, method, index, type, annotations, annotation)
    }

    fun addAnnotationParser(annotationParser: AnnotationProxyFactory) {
        if (!annotationParsers.contains(annotationParser)) annotationParsers.add(annotationParser)
    }

    internal fun registerConfig(service: Class<*>, configId: String, configType: Int = 0) {
        // An earlier mapping for the same class is kept, and only a warning is logged.
        if (!configServiceCache.containsKey(service)) configServiceCache[service] = configId to configType
        else cloudConfigCtrl.logger.w("ProxyManager", "you have already registered $service, ${configServiceCache[service]}")
    }
}
