package com.teldatro.weex.lib.extend.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps this readable by reflection, and only methods may carry it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface AfterPermissionGranted {

    /**
     * @return The request code whose granted permissions lead to the annotated method being invoked.
     */
    int value();

}
