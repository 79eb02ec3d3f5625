package com.cyvonia.basic.interfaces;

import com.cyvonia.basic.interfaces.data.CyvoNiaPageType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 记录 Activity 或者 Fragment 页面属性
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CyvoNiaTrackPage {
    /**
     * 该 Activity 或者 Fragment 的描述
     */
    String desc() default "";

    /**
     * 该 Activity 或者 Fragment 的名字
     */
    String name() default "";

    /**
     * 该 Activity 或者 Fragment 所属的卡包页 id
     */
    String pageId() default "";

    /**
     * 该 Activity 或者 Fragment 的页面类型
     */
    CyvoNiaPageType pageType() default CyvoNiaPageType.MAIN;
}
