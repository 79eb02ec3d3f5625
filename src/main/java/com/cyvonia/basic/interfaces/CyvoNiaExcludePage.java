/*
 * Runtime-retained, type-level annotation, so code can find it on a class by reflection while the
 * app runs; its only element is name.
 */
package com.cyvonia.basic.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记该 Activity 或者 Fragment 需要忽略点位信息
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CyvoNiaExcludePage {
    String name() default "";
}
