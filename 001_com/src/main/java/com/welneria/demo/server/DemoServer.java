/*
 * Starts local partners for simulated handlers and then drives those handlers forever. The
 * constructor binds an H2 in-memory data source in JNDI and creates its table. It starts an RMI
 * registry on a free port with an exported remote handler, and a loopback HTTP endpoint whose
 * address it publishes as a system property. main builds one server and starts one looping thread
 * per handler. Every ten seconds it prints the run count of each handler class from a map those
 * threads share.
 */
package com.welneria.demo.server;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.welneria.demo.server.handlers.DemoCalls;
import com.welneria.demo.server.handlers.JdbcJobHandler;
import com.welneria.demo.server.handlers.RmiHandler;
import com.welneria.demo.server.handlers.SimpleRequestHandler;
import com.welneria.demo.server.handlers.TorrenexJdbcJobHandler;
import com.welneria.demo.server.handlers.TorrenexJmsHandler;
import com.welneria.demo.server.handlers.TorrenexRequestHandler;
import com.welneria.demo.server.handlers.TorrenexRmiHandlerImpl;
import com.welneria.mock.MockCallable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Starts the demo server: a database in JNDI, an RMI registry with the remote handler and an
 * exchange-rate endpoint, then keeps the handlers busy until it is killed.
 */
public class DemoServer {

	private static final long STATUS_INTERVAL_MS = 10000;
	/**
	 * Package-visible, with the next two fields, so that main and tests can build handlers against
	 * this server's context, registry port and endpoint.
	 */
	final Context initialContext;
	final int rmiRegistryPort;
	final HttpContext exchangeRates;
	/**
	 * Held so that neither the registry nor the exported handler is collected while the server runs.
	 */
	private final Registry registry;
	private final TorrenexRmiHandlerImpl rmiHandler;
	/**
	 * Counters are keyed by handler class simple name, so the three handlers of one class add to a
	 * single count.
	 */
	private final Map<String, AtomicLong> completedRuns = new ConcurrentHashMap<>();

	DemoServer() throws Exception {
		initialContext = new InitialContext();
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
		// table below outlives this block; "if not exists" lets another server in the same JVM
		// reuse it.
		dataSource.setURL("jdbc:h2:mem:demo;DB_CLOSE_DELAY=-1");
		initialContext.rebind(JdbcJobHandler.DATA_SOURCE_NAME, dataSource);
		try (Connection connection = dataSource.getConnection()) {
			connection.createStatement().execute("create table if not exists demo (id int auto_increment primary key, amount int)");
		}

		// Port 0 makes the system pick a free port, which the registry then takes once this socket
		// is closed.
		try (ServerSocket socket = new ServerSocket(0)) {
			rmiRegistryPort = socket.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(rmiRegistryPort);
		rmiHandler = new TorrenexRmiHandlerImpl(initialContext);
		registry.bind(RmiHandler.NAME, UnicastRemoteObject.exportObject(rmiHandler, 0));

		// Every request to /rate gets status 200 and the same fixed body.
		HttpServer exchangeRateServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		exchangeRates = exchangeRateServer.createContext("/rate", exchange -> {
			byte[] rate = "1.08".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, rate.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(rate);
			}
		});
		exchangeRateServer.start();
		// Set after start, so a handler that reads it finds the endpoint listening.
		System.setProperty(DemoCalls.EXCHANGE_RATE_URL, "http://localhost:" + exchangeRateServer.getAddress().getPort() + "/rate");
	}

	public static void main(String[] args) throws Exception {
		DemoServer server = new DemoServer();
		System.out.println("RMI registry on port " + server.rmiRegistryPort + ", exchange rates on port " + server.exchangeRates.getServer().getAddress().getPort());
		for (int viewNumber = 1; viewNumber <= 3; viewNumber++) {
			server.keepRunning(new TorrenexRequestHandler(viewNumber, server.initialContext, server.rmiRegistryPort, viewNumber == 3), 100);
		}
		for (int weight = 1; weight <= 3; weight++) {
			server.keepRunning(new SimpleRequestHandler(weight), 50);
		}
		server.keepRunning(new TorrenexJmsHandler(server.rmiRegistryPort), 200);
		server.keepRunning(new TorrenexJdbcJobHandler(server.initialContext), 2000);
		while (true) {
			Thread.sleep(STATUS_INTERVAL_MS);
			System.out.println("Completed runs: " + new TreeMap<>(server.completedRuns));
		}
	}

	private void keepRunning(MockCallable handler, long pauseMs) {
		AtomicLong runs = completedRuns.computeIfAbsent(handler.getClass().getSimpleName(), name -> new AtomicLong());
		Thread thread = new Thread(() -> {
			while (true) {
				try {
					handler.run();
					// Counted only when run returns normally; an exception is printed and the loop
					// goes on after the pause.
					runs.incrementAndGet();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(pauseMs);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, handler.getClass().getSimpleName());
		thread.start();
	}
}
