/*
 * Exercises the demo server in one JVM. Each test builds its own DemoServer and runs handlers
 * directly rather than through looping threads. The tests check the remote handler's telemetry
 * value, the exchange-rate requests each handler makes, that failed partners surface from run, and
 * that mock work burns CPU time.
 */
package com.welneria.demo.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.Filter;
import com.welneria.demo.server.handlers.SimpleRequestHandler;
import com.welneria.demo.server.handlers.TorrenexJdbcJobHandler;
import com.welneria.demo.server.handlers.TorrenexJmsHandler;
import com.welneria.demo.server.handlers.TorrenexRequestHandler;
import com.welneria.demo.server.handlers.TorrenexRmiHandlerImpl;
import com.welneria.mock.MockHelper;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import javax.naming.InitialContext;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The ordered tests run before the unannotated ones. The telemetry test must come first: it shows
 * that a remote call makes the next value leave 0 to 99, so an earlier remote call would fail its
 * opening check.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DemoServerTest {

	@Test
	@Order(1)
	void customTelemetryLeavesItsRangeOnceAfterARemoteCall() throws Exception {
		assertTrue(IntStream.range(0, 1000).map(i -> TorrenexRmiHandlerImpl.customTelemetry()).allMatch(value -> value >= 0 && value < 100));
		// Built for its side effects: the JNDI data source and the exchange-rate URL property that
		// the remote work needs.
		new DemoServer();
		new TorrenexRmiHandlerImpl(new InitialContext()).performRemoteWork();
		int first = TorrenexRmiHandlerImpl.customTelemetry();
		assertTrue(first >= 100 && first < 120, "value " + first);
		assertTrue(IntStream.range(0, 1000).map(i -> TorrenexRmiHandlerImpl.customTelemetry()).allMatch(value -> value >= 0 && value < 100));
	}

	@Test
	@Order(2)
	void eachHandlerReachesItsPartners() throws Exception {
		DemoServer server = new DemoServer();
		AtomicInteger rateRequests = new AtomicInteger();
		// The filter counts each request before the endpoint answers it.
		server.exchangeRates.getFilters().add(Filter.beforeHandler("count", exchange -> rateRequests.incrementAndGet()));

		new TorrenexRequestHandler(2, server.initialContext, server.rmiRegistryPort, true).run();
		assertEquals(4, rateRequests.get(), "one own request and three of the remote handler");
		new TorrenexJmsHandler(server.rmiRegistryPort).run();
		assertEquals(5, rateRequests.get());
		new TorrenexRmiHandlerImpl(server.initialContext).performRemoteWork2();
		new TorrenexJdbcJobHandler(server.initialContext).run();
		new SimpleRequestHandler(2).run();
	}

	@Test
	void failedCallsComeOutOfRun() throws Exception {
		DemoServer server = new DemoServer();
		// The RMI lookup at the port one above the registry's is expected to fail as
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new TorrenexRequestHandler(1, server.initialContext, server.rmiRegistryPort + 1, false).run());
		assertThrows(IllegalStateException.class, () -> new TorrenexJmsHandler(server.rmiRegistryPort + 1).run());
		server.initialContext.unbind(TorrenexJdbcJobHandler.DATA_SOURCE_NAME);
		// Any Exception is accepted here, while the remote handler's second method must wrap the
		// failed lookup as IllegalStateException.
		assertThrows(Exception.class, () -> new TorrenexJdbcJobHandler(server.initialContext).run());
		assertThrows(IllegalStateException.class, () -> new TorrenexRmiHandlerImpl(server.initialContext).performRemoteWork2());
	}

	@Test
	void mockWorkKeepsTheThreadBusyOnTheCpu() {
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long cpuStart = threads.getCurrentThreadCpuTime();
		long start = System.nanoTime();
		// 50,000,000 ns is 50 ms; at least 25 ms of CPU time shows the thread spun rather than
		// slept.
		MockHelper.runnable(50000000L);
		assertTrue(System.nanoTime() - start >= 50000000L);
		assertTrue(threads.getCurrentThreadCpuTime() - cpuStart >= 25000000L);
	}
}
