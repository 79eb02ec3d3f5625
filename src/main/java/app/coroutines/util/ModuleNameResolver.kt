/*
 * Finds the JVM module name of a continuation's class by reflection. The first getModuleName call
 * runs loadReflection, which looks up three Method handles and stores them in cachedInfo, or
 * stores the unavailable sentinel if any lookup throws; later calls reuse whichever was stored.
 * The name comes from chaining getModule on the class, getDescriptor on the module and name on the
 * descriptor, and a null at any step gives null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines.util

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

/**
 * Looks up the module name of a continuation's class through reflection,
 * caching the looked-up methods.
 */
internal object ModuleNameResolver {
    /**
     * Sentinel compared by identity, so a failed lookup is remembered and never retried.
     */
    val unavailable = ModuleInfo(null, null, null)

    class ModuleInfo(
        @JvmField val getModuleMethod: Method?,
        @JvmField val getDescriptorMethod: Method?,
        @JvmField val nameMethod: Method?
    )

    var cachedInfo: ModuleInfo? = null

    fun loadReflection(continuation: BaseContinuationImpl): ModuleInfo {
        return try {
            val moduleMethod: Method?
            val descriptorMethod: Method?
            val nameMethod: Method?
            moduleMethod = Class::class.java.getDeclaredMethod("getModule")
            descriptorMethod =
                continuation.javaClass.classLoader.loadClass("java.lang.Module")
                    .getDeclaredMethod("getDescriptor")
            nameMethod =
                continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
                    .getDeclaredMethod("name")
            val info = ModuleInfo(moduleMethod, descriptorMethod, nameMethod)
            cachedInfo = info
            info
        } catch (e: Exception) {
            cachedInfo = unavailable
            unavailable
        }
    }

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val cached = cachedInfo ?: loadReflection(continuation)
        // Only this exact instance counts as failure; a ModuleInfo with real methods continues.
        if (cached === unavailable) return null
        val module = cached.getModuleMethod?.invoke(continuation.javaClass) ?: return null
        val descriptor = cached.getDescriptorMethod?.invoke(module) ?: return null
        // The safe cast returns null if name yields something other than a String.
        return cached.nameMethod?.invoke(descriptor) as? String
    }
}
