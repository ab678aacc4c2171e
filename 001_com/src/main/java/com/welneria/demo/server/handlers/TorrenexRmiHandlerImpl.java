/*
 * Gives the RMI handler's two work methods and its HTTP calls fixed transaction names, and adds a
 * static method whose return value is recorded as telemetry. The telemetry is normally 0 to 99.
 * Once performWork has run, it is 100 to 119 at most once per 600000 ms (ten minutes).
 */
package com.welneria.demo.server.handlers;

import com.torrenex.annotation.MethodTransaction;
import com.torrenex.annotation.Part;
import com.torrenex.annotation.Telemetry;

import java.util.Random;

import javax.naming.Context;

public class TorrenexRmiHandlerImpl extends RmiHandlerImpl {

	public static final String REMOTE_DEMO_TRANSACTION = "Remote demo transaction";
	public static final String REMOTE_DEMO_TRANSACTION_2 = "Remote demo transaction 2";
	private static long lastViolation;
	private static Random random = new Random();
	/**
	 * This flag is static and only ever set to true, so one performWork call on any instance
	 * enables spikes for all instances.
	 */
	private static boolean violationEnabled = false;
	
	public TorrenexRmiHandlerImpl(Context initialContext) {
		super(initialContext);
	}

	@Telemetry("Demo custom telemetry")
	public static int customTelemetry() {
		long now = System.currentTimeMillis();
		// lastViolation starts at 0, so the first call after enabling always spikes.
		if (violationEnabled && now - lastViolation > 600000) {
			lastViolation = now;
			// value above the normal range
			return 100 + random.nextInt(20);
		} else {
			return random.nextInt(100);
		}
	}

	@Override
	@MethodTransaction(naming = {@Part(text = REMOTE_DEMO_TRANSACTION)})
	protected void performWork() {
		violationEnabled = true;
		super.performWork();
	}

	@Override
	@MethodTransaction(naming = {@Part(text = REMOTE_DEMO_TRANSACTION_2)})
	protected void performWork2() {
		super.performWork2();
	}

	@Override
	@MethodTransaction(naming = {@Part(text = "Exchange rate checks via HTTP")})
	protected void makeHttpCalls() {
		super.makeHttpCalls();
	}

}
