package com.elveza.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the table a TableEntry class is stored in. Only fields marked with {@link Column} are
 * columns of that table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String name();

    /**
     * A stored field: its column name, and whether a row with the same value replaces the old one.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Column {

        String name();

        boolean unique() default false;
    }
}
