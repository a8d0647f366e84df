/*
 * A runtime-retained annotation for types that carries an int array of ids, readable through
 * reflection.
 */
package com.elveza.sdk.home;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageTypes {
    int[] ids();
}
