package com.torrenex.annotation;

/**
 * Specifies how the package name of a class is added to a transaction name.
 */
public enum PackageMode {

	/**
	 * No package name is added.
	 */
	NONE,

	/**
	 * An abbreviated package name is added.
	 */
	ABBREVIATED,

	/**
	 * Adds the full package name to the transaction part name.
	 */
	FULL;

}
