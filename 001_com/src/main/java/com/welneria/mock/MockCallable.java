package com.welneria.mock;

/**
 * A unit of simulated work that the demo server runs over and over.
 */
public interface MockCallable {

	/**
	 * May throw; DemoServer prints the exception and keeps calling.
	 */
	void run() throws Exception;
}
