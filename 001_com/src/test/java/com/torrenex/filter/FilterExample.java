/*
 * Starts an embedded Jetty server on a free loopback port with two contexts: /javax on the ee8
 * servlet API and /jakarta on the ee10 one. Each puts its end-user filter on every path in front
 * of a servlet that writes a fixed greeting. main then requests one page under each context and
 * prints the status, the agent mark header or none, and the body. It stops the server even when a
 * request fails.
 */
package com.torrenex.filter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.EnumSet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

/**
 * Runs EndUserFilter (javax) and JakartaEndUserFilter (jakarta) in one Jetty server, each in front of a
 * servlet, requests a page through each and prints what came back.
 */
public class FilterExample {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		ContextHandlerCollection contexts = new ContextHandlerCollection();

		// Passing the collection to the constructor adds this context to it; the jakarta context
		// below is added explicitly.
		org.eclipse.jetty.ee8.servlet.ServletContextHandler javaxContext = new org.eclipse.jetty.ee8.servlet.ServletContextHandler(contexts, "/javax");
		// Only REQUEST dispatches go through the filter, not forwards or includes.
		javaxContext.addFilter(EndUserFilter.class, "/*", EnumSet.of(javax.servlet.DispatcherType.REQUEST));
		javaxContext.addServlet(new org.eclipse.jetty.ee8.servlet.ServletHolder(new javax.servlet.http.HttpServlet() {
			@Override
			protected void doGet(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws IOException {
				response.getWriter().print("Hello from a javax servlet");
			}
		}), "/*");

		org.eclipse.jetty.ee10.servlet.ServletContextHandler jakartaContext = new org.eclipse.jetty.ee10.servlet.ServletContextHandler("/jakarta");
		jakartaContext.addFilter(JakartaEndUserFilter.class, "/*", EnumSet.of(jakarta.servlet.DispatcherType.REQUEST));
		jakartaContext.addServlet(new org.eclipse.jetty.ee10.servlet.ServletHolder(new jakarta.servlet.http.HttpServlet() {
			@Override
			protected void doGet(jakarta.servlet.http.HttpServletRequest request, jakarta.servlet.http.HttpServletResponse response) throws IOException {
				response.getWriter().print("Hello from a jakarta servlet");
			}
		}), "/*");
		contexts.addHandler(jakartaContext);

		server.setHandler(contexts);
		server.start();
		try {
			// Read after start, since the port chosen for port 0 is known only once the connector
			// is bound.
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpClient client = HttpClient.newHttpClient();
			for (String path : new String[] {"/javax/page", "/jakarta/page"}) {
				HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
						HttpResponse.BodyHandlers.ofString());
				System.out.println(path + ": status " + response.statusCode() + ", agent mark "
						+ response.headers().firstValue("X-Agent-Stand-In").orElse("none") + ", body: " + response.body());
			}
		} finally {
			server.stop();
		}
	}
}
