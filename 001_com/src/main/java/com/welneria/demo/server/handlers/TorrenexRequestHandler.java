/*
 * Wraps the request handler's work in a fixed-name transaction. When built as overdue, it pads the
 * work with extra mock work. It reports the superclass work time, randomly inflated and in
 * milliseconds. The RMI and HTTP calls get their own fixed names.
 */
package com.welneria.demo.server.handlers;

import com.welneria.mock.MockHelper;
import com.torrenex.annotation.MethodTransaction;
import com.torrenex.annotation.Part;

import javax.naming.Context;

public class TorrenexRequestHandler extends RequestHandler {

	public static final String NESTED_DEMO_TRANSACTION = "Nested demo transaction";
	private static final int OVERDUE_MINIMUM_TIME = 8000000;
	private boolean overdue;

	public TorrenexRequestHandler(int viewNumber, Context initialContext, int rmiRegistryPort, boolean overdue) {
		super(viewNumber, initialContext, rmiRegistryPort);
		this.overdue = overdue;
	}

	@Override
	@MethodTransaction(naming = {@Part(text = NESTED_DEMO_TRANSACTION)})
	protected void performWork() {
		long startTime = System.nanoTime();
		super.performWork();
		// The duration is taken before the overdue padding, so that padding is not in the reported
		// time.
		long duration = System.nanoTime() - startTime;

		if (overdue) {
			MockHelper.runnable(OVERDUE_MINIMUM_TIME);
		}

		// simulated end-user overhead on top of the measured duration
		double factor = 1 + (0.2 * Math.abs(1 + getRandom().nextGaussian()));
		// nanoseconds to milliseconds
		long diff = (long) (duration * factor / 1e6);
		// The factor is never below 1. With a Gaussian draw of 0 it is 1.2, so 50000000 ns reports
		// 60 ms.
		registerEndUserTime(diff);
	}

	public static void registerEndUserTime(long ms) {

	}

	@Override
	@MethodTransaction(naming = {@Part(text = "Inventory checks via RMI")})
	protected void makeRmiCall() {
		super.makeRmiCall();
	}

	@Override
	@MethodTransaction(naming = {@Part(text = "Exchange rate checks via HTTP")})
	protected void makeHttpCall() {
		super.makeHttpCall();
	}

}
