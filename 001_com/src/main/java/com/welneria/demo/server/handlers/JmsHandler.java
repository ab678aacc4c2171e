package com.welneria.demo.server.handlers;

import com.welneria.mock.MockCallable;
import com.welneria.mock.MockHelper;
import com.welneria.mock.jms.MockMessage;

import java.util.Random;

/**
 * Handles a JMS message: some work, a call of the remote handler's second method and an
 * exchange-rate check over HTTP.
 */
public class JmsHandler implements MockCallable {

	private final Random random = new Random(System.nanoTime());
	private final int rmiRegistryPort;

	public JmsHandler(int rmiRegistryPort) {
		this.rmiRegistryPort = rmiRegistryPort;
	}

	@Override
	public void run() throws Exception {
		handleMessage(new MockMessage());
	}

	/**
	 * The message is not read. Up to 2 ms of spinning comes first, then the remote handler's
	 * second method, then the exchange-rate request. A failing call throws and skips the rest.
	 */
	protected void handleMessage(MockMessage message) {
		MockHelper.runnable(random.nextInt(2000000));
		makeRmiCall();
		makeHttpCall();
	}

	protected void makeRmiCall() {
		DemoCalls.callRmiHandler(rmiRegistryPort, RmiHandler::performRemoteWork2);
	}

	protected void makeHttpCall() {
		DemoCalls.getExchangeRate();
	}
}
