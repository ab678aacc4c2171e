/*
 * Simulates a view request. It busy-spins for a random time scaled by the view number, then calls
 * the remote handler's first method over RMI and the exchange-rate endpoint once; a failure of
 * either call throws out of run.
 */
package com.welneria.demo.server.handlers;

import com.welneria.mock.MockCallable;
import com.welneria.mock.MockHelper;

import java.util.Random;

import javax.naming.Context;

/**
 * Handles a request for a view: some work, an inventory check over RMI and an exchange-rate check
 * over HTTP.
 */
public class RequestHandler implements MockCallable {

	private final Random random = new Random(System.nanoTime());
	private final int viewNumber;
	private final int rmiRegistryPort;

	public RequestHandler(int viewNumber, Context initialContext, int rmiRegistryPort) {
		this.viewNumber = viewNumber;
		this.rmiRegistryPort = rmiRegistryPort;
	}

	@Override
	public void run() throws Exception {
		performWork();
	}

	protected void performWork() {
		// Below 2,000,000 ns for view 1; view 2 spins below 4,000,000 ns.
		MockHelper.runnable((long) viewNumber * random.nextInt(2000000));
		makeRmiCall();
		makeHttpCall();
	}

	protected void makeRmiCall() {
		DemoCalls.callRmiHandler(rmiRegistryPort, RmiHandler::performRemoteWork);
	}

	protected void makeHttpCall() {
		DemoCalls.getExchangeRate();
	}

	protected Random getRandom() {
		return random;
	}
}
