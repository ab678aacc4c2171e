package com.torrenex.filter;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

/**
 * <p>
 * A filter which delegates to the injection filter of the Torrenex Java agent if the agent is present and otherwise
 * passes requests on.
 * </p>
 * <p>
 * <b>In comparison to the <tt>com.torrenex.filter.EndUserFilter</tt>, this class is intended for the Jakarta servlet
 * namespace.</b>
 * </p>
 */
public class JakartaEndUserFilter implements Filter {

	/**
	 * Stays null when the agent lookup fails; requests then pass straight down the chain.
	 */
	private Filter delegate;

	public void init(FilterConfig filterConfig) throws ServletException {
		// This uses getJakartaInjectionFilter because jakarta.servlet.Filter is a different type
		// from javax.servlet.Filter. Catching Throwable keeps a missing agent from failing init.
		try {
			/**
			 * The agent's filter is looked up reflectively so that this class does not depend on the agent.
			 */
			this.delegate = (Filter) Class.forName("com.torrenex.agent.callee.SystemCallee").getMethod("getJakartaInjectionFilter", ClassLoader.class, Object.class).invoke(null, getClass().getClassLoader(), filterConfig);
		} catch (Throwable t) {
			// Agent not available, requests are passed on unchanged
		}
	}

	@Override
	public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse, final FilterChain filterChain) throws IOException, ServletException {
		// use the delegate if present
		if (delegate != null) {
			delegate.doFilter(servletRequest, servletResponse, filterChain);
		} else {
			filterChain.doFilter(servletRequest, servletResponse);
		}
	}

	public void destroy() {
	}
}
