package com.nearme.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可用于方法和类上
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface JsApi {

    /**
     * @return 方法名
     */
    String methodName() default "";

    /**
     * @return 类名称
     */
    String clz() default "";

    /**
     * @return 别名
     */
    String aliaName() default "";

    /**
     * @return 方法id
     */
    int methodId() default 0;

    /**
     * @return true则方法执行在主线程
     */
    boolean mainThread() default true;

    /**
     * @return true则方法将被缓存
     */
    boolean isCache() default false;

    /**
     * @return cache时间
     */
    long cacheTime() default 0l;

}
