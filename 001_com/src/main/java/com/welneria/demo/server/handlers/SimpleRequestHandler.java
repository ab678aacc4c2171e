/*
 * Runs one unit of mock work per run call, whose size is a random draw scaled by the weight given
 * at construction.
 */
package com.welneria.demo.server.handlers;

import com.welneria.mock.MockCallable;
import com.welneria.mock.MockHelper;

import java.util.Random;

/**
 * Request handler that simulates work proportional to its weight.
 */
public class SimpleRequestHandler implements MockCallable {

	private Random random = new Random(System.nanoTime());
	private int weight;

	public SimpleRequestHandler(int weight) {
		super();
		this.weight = weight;
	}

	@Override
	public void run() throws Exception {
		performWork();
	}

	protected void performWork() {
		// The draw is 0 to 199999, so weight 3 gives a size from 0 to 599997.
		MockHelper.runnable(random.nextInt(200000) * weight);
	}

}
