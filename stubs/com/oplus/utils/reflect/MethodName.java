// Stand-in for the OEM reflection kit's MethodName annotation (OEM library, not served): names the method (and its parameter types) that a holder's MethodInvoker or ReferenceHolder field binds to.
package com.oplus.utils.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodName {
    String name();

    Class<?>[] params() default {};
}
