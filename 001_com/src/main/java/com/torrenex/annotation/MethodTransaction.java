package com.torrenex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that calls to the annotated method define a transaction.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface MethodTransaction {

	/**
	 * Transaction naming definition.
	 */
	Part[] naming() default {@Part(value = Part.Type.CLASS, text = "."), @Part(Part.Type.METHOD)};

	/**
	 * An arbitrary name used to group transactions.
	 */
	String group() default "";

	/**
	 * Defines the inheritance mode.
	 */
	Inheritance inheritance() default @Inheritance(Inheritance.Mode.NONE);

	/**
	 * Denotes the inhibition mode used to suppress nested transactions.
	 */
	ReentryInhibition reentryInhibition() default ReentryInhibition.ANNOTATION;
}
