package com.torrenex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that invocations of methods on instances of the annotated type
 * define transactions.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface ClassTransaction {

	/**
	 * Parts of the transaction name. The default is the class.
	 */
	Part[] naming() default {@Part(Part.Type.CLASS)};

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
	ReentryInhibition reentryInhibition() default ReentryInhibition.NAME;

	/**
	 * Denotes if also static methods of this class define transactions.
	 */
	boolean staticMethods() default false;
}
