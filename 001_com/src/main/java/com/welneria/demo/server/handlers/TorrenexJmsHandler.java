/*
 * Subclasses the JMS handler only to give fixed transaction names to message handling and to the
 * RMI and HTTP calls; each override just calls its superclass method.
 */
package com.welneria.demo.server.handlers;

import com.welneria.mock.jms.MockMessage;
import com.torrenex.annotation.MethodTransaction;
import com.torrenex.annotation.Part;

public class TorrenexJmsHandler extends JmsHandler {

	public TorrenexJmsHandler(int rmiRegistryPort) {
		super(rmiRegistryPort);
	}

	@Override
	@MethodTransaction(naming = {@Part(text = "Demo JMS message")})
	protected void handleMessage(MockMessage message) {
		super.handleMessage(message);
	}

	/**
	 * These names match the RMI and HTTP names in TorrenexRequestHandler.
	 */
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
