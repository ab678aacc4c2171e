package com.torrenex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Records the return value of the annotated method as a custom telemetry.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Telemetry {

	/**
	 * Name of the telemetry.
	 */
	String value();

	/**
	 * Name of the line.
	 */
	String line() default "";

	/**
	 * Display format of the telemetry.
	 */
	TelemetryFormat format() default @TelemetryFormat;

}
