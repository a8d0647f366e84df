/*
 * Runtime-retained class annotation listing the info-type codes a flow item parser handles.
 */
package com.elveza.sdk.home;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface FlowType {
    int[] types();
}
