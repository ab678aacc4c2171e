package com.welneria.demo.server.handlers;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

/**
 * The calls that the handlers make to the demo server's RMI handler and exchange-rate endpoint; a
 * failed call throws.
 */
public final class DemoCalls {

	/**
	 * The system property that holds the address of the exchange-rate endpoint.
	 */
	public static final String EXCHANGE_RATE_URL = "demo.exchangeRateUrl";
	/**
	 * One client shared by every handler and thread.
	 */
	private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();

	private DemoCalls() {
	}

	interface RemoteWork {

		void perform(RmiHandler handler) throws RemoteException;
	}

	/**
	 * Looks the handler up afresh on every call. Lookup and remote failures come out as
	 * IllegalStateException, so callers need not declare RMI's checked exceptions.
	 */
	static void callRmiHandler(int rmiRegistryPort, RemoteWork work) {
		try {
			work.perform((RmiHandler) LocateRegistry.getRegistry("localhost", rmiRegistryPort).lookup(RmiHandler.NAME));
		} catch (RemoteException | NotBoundException e) {
			throw new IllegalStateException("RMI call failed", e);
		}
	}

	/**
	 * Only the status is checked; the body is not used. A non-200 answer, an I/O failure and an
	 * interrupt all come out as IllegalStateException.
	 */
	static void getExchangeRate() {
		try {
			HttpResponse<String> response = HTTP_CLIENT.send(HttpRequest.newBuilder(URI.create(System.getProperty(EXCHANGE_RATE_URL))).build(),
					HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() != 200) {
				throw new IllegalStateException("Exchange rate request answered " + response.statusCode());
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("Exchange rate request failed", e);
		}
	}
}
