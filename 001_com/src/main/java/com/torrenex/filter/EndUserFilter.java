package com.torrenex.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A filter which delegates to the injection filter of the Torrenex Java agent
 * if the agent is present and otherwise passes requests on.
 */
public class EndUserFilter implements Filter {

	/**
	 * Stays null when the agent lookup fails; requests then pass straight down the chain.
	 */
	private Filter delegate;

	public void init(FilterConfig filterConfig) throws ServletException {
		// Catching Throwable covers a missing agent class, a missing method and a failed cast, so
		// init never fails because of the agent.
		try {
			/*
			 * The agent's filter is looked up reflectively so that this class
			 * does not depend on the agent.
			 */
			this.delegate = (Filter) Class.forName("com.torrenex.agent.callee.SystemCallee")
					.getMethod("getInjectionFilter", ClassLoader.class, Object.class)
					.invoke(null, getClass().getClassLoader(), filterConfig);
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
