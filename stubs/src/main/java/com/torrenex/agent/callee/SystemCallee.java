package com.torrenex.agent.callee;

/**
 * Stand-in for the monitoring agent, a host program that is not part of this project: its injection
 * filters mark each response with the header {@link #MARK} and pass the request on down the chain.
 */
public final class SystemCallee {

	public static final String MARK = "X-Agent-Stand-In";

	private SystemCallee() {
	}

	public static javax.servlet.Filter getInjectionFilter(ClassLoader classLoader, Object filterConfig) {
		return (request, response, chain) -> {
			((javax.servlet.http.HttpServletResponse) response).setHeader(MARK, "javax");
			chain.doFilter(request, response);
		};
	}

	public static jakarta.servlet.Filter getJakartaInjectionFilter(ClassLoader classLoader, Object filterConfig) {
		return (request, response, chain) -> {
			((jakarta.servlet.http.HttpServletResponse) response).setHeader(MARK, "jakarta");
			chain.doFilter(request, response);
		};
	}
}
