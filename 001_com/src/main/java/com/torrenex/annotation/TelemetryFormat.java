package com.torrenex.annotation;

public @interface TelemetryFormat {

	/**
	 * The unit of the values.
	 */
	Unit value() default Unit.PLAIN;

	/**
	 * Whether values of a group are averaged.
	 */
	boolean groupAverage() default true;

	/**
	 * Whether lines are shown stacked.
	 */
	boolean stacked() default false;

	int scale() default 0;

}
