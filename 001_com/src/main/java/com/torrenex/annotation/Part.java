package com.torrenex.annotation;

import java.lang.annotation.Target;

/**
 * Defines a part of a transaction name.
 */
@Target({})
public @interface Part {

	/**
	 * Defines the type of a name part.
	 */
	public enum Type {

		/**
		 * Adds the text to the transaction name.
		 */
		TEXT,

		/**
		 * Adds the class name.
		 */
		CLASS,

		/**
		 * Adds the method name.
		 */
		METHOD,

		/**
		 * Adds a parameter of the method, selected by {@link Part#parameterIndex()}.
		 */
		PARAMETER,

		/**
		 * Adds the instance.
		 */
		INSTANCE,

		/**
		 * Adds the class of the instance.
		 */
		INSTANCE_CLASS;
	}

	/**
	 * The text of the part.
	 */
	String text() default "";

	/**
	 * Defines the type of name part.
	 */
	Type value() default Type.TEXT;

	/**
	 * The name of a getter or a dotted chain of getters.
	 */
	String getterChain() default "";

	/**
	 * Specifies how the package name is added for class names.
	 */
	PackageMode packageMode() default PackageMode.NONE;

	/**
	 * The index of the method parameter used for the name.
	 */
	int parameterIndex() default 0;

}
