/*
 * Job type constants, normal 0 and periodic 1, with a Type marker annotation usable only on
 * annotations and dropped after compilation.
 */
package com.nearme.scheduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface JobType {

    int TYPE_NORMAL = 0;
    int TYPE_PERIODIC = 1;

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.ANNOTATION_TYPE)
    @interface Type {
    }

}
