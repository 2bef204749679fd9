/*
 * Runtime-retained annotation for methods that carries an int named old, which is -1 when not
 * given.
 */
package com.pelmezo.cleanmst.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DatabaseVersion {
    int old() default -1;
}
