package com.torrenex.annotation;

/**
 * Specifies how nested transactions are inhibited.
 */
public enum ReentryInhibition {
	/**
	 * Inhibits nested transactions with the same name.
	 */
	NAME,

	/**
	 * Inhibits nested transactions defined by the same annotation.
	 */
	ANNOTATION,

	/**
	 * Inhibits nested transactions with the same group.
	 */
	GROUP,

	/**
	 * Inhibition mode for DevOps transactions.
	 */
	DEV_OPS,

	/**
	 * Inhibits all nested transactions.
	 */
	ALL;
}
