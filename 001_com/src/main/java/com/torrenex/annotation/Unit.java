package com.torrenex.annotation;

/**
 * Units of telemetry values.
 */
public enum Unit {

	/**
	 * A plain number without a unit.
	 */
	PLAIN,

	PER_SECOND,

	PERCENT,

	MILLISECONDS,

	MICROSECONDS,

	NANOSECONDS,

	BYTES,

	/**
	 * The trailing semicolon lets members follow the constants.
	 */
	;

}
