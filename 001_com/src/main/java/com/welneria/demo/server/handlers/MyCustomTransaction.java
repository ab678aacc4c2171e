/*
 * Declares a marker annotation for methods, with no members, kept at run time so reflection can
 * see it.
 */
package com.welneria.demo.server.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME)
public @interface MyCustomTransaction {

}
