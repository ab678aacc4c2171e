package com.torrenex.annotation;

/**
 * Specifies the format of an inheritance filter.
 */
public enum FilterType {

	/**
	 * The filter is a regular expression.
	 */
	REGEX,

	/**
	 * The filter is a wildcard pattern where "*" matches any number of
	 * characters.
	 */
	WILDCARD;

}
