/*
 * Runtime-retained marker for types that carries generation settings: a target package, two
 * strings and a class that defaults to Object.
 */
package com.nearme.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PbResult {

    /**
     * @return 生成的包名
     */
    String pkg() default "com.pbgen.result";

    String rst() default "";

    String rsp() default "";

    Class type() default Object.class;
}
