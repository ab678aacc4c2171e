package com.welneria.mock;

/**
 * Simulates work by keeping the calling thread busy on the CPU.
 */
public final class MockHelper {

	private MockHelper() {
	}

	/**
	 * Spins until nanos have passed on the monotonic clock; zero or a negative value returns at
	 * once.
	 */
	public static void runnable(long nanos) {
		long start = System.nanoTime();
		while (System.nanoTime() - start < nanos) {
			Thread.onSpinWait();
		}
	}
}
