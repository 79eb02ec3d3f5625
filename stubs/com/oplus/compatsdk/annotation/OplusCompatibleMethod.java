// Stand-in for the OEM system SDK's OplusCompatibleMethod annotation (OEM library, not served): marks the legacy fallbacks of the compat classes.
package com.oplus.compatsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface OplusCompatibleMethod {
}
