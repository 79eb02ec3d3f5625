package cloudconfig.adapter

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.annotation.Annotation
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Annotation proxy factory.
 * 注解代理工厂
 *
 */
internal interface AnnotationProxyFactory {

    /**
     * is support proxy type
     */
    fun isSupport(annotation: Annotation): Boolean

    /**
     * create proxy type
     */
    fun <T> createProxy(
        cloudConfigCtrl: CloudConfigCtrl,
        method: Method,
        index: Int,
        genericType: Type,
        type: Array<Annotation>,
        annotation: Annotation
    ): com.heytap.nearx.cloudconfig.proxy.a_2<T>
}
