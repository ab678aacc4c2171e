package com.torrenex.annotation;

import java.lang.annotation.Target;

/**
 * Defines how the class hierarchy is taken into account for naming.
 */
@Target({})
public @interface Inheritance {

	/**
	 * The enumeration defining supported inheritance modes.
	 */
	public enum Mode {

		/**
		 * Inheritance is not taken into account.
		 */
		NONE,

		/**
		 * Names are taken from the subclasses.
		 */
		WITH_SUBCLASS_NAMES,

		/**
		 * Names are taken from the superclass.
		 */
		WITH_SUPERCLASS_NAME;
	}

	/**
	 * A filter for the class names in the inheritance hierarchy. Its format is given by {@link #filterType()}.
	 */
	String filter() default "*";

	/**
	 * The inheritance mode.
	 */
	Mode value() default Mode.WITH_SUBCLASS_NAMES;

	/**
	 * Specifies the format used by the inheritance filter.
	 */
	FilterType filterType() default FilterType.WILDCARD;

	/**
	 * If this parameter is set to true, only implementing classes are considered.
	 */
	boolean implementingOnly() default false;
}
