/*
 * Checks that both filter variants, javax and jakarta, pass the request they receive on to the
 * chain unchanged when run without an agent. Each test builds the servlet objects as proxies, runs
 * init, doFilter and destroy, and asserts the chain saw the same request object.
 */
package com.torrenex.filter;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class EndUserFiltersTest {

	private static <T> T proxy(Class<T> type) {
		// Every method of the proxy returns null, whatever it is called with.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (object, method, args) -> null));
	}

	@Test
	void javaxRequestReachesTheChainWithoutTheAgent() throws Exception {
		javax.servlet.ServletRequest request = proxy(javax.servlet.ServletRequest.class);
		AtomicReference<Object> reached = new AtomicReference<>();
		EndUserFilter filter = new EndUserFilter();
		filter.init(proxy(javax.servlet.FilterConfig.class));
		filter.doFilter(request, proxy(javax.servlet.ServletResponse.class), (req, resp) -> reached.set(req));
		filter.destroy();
		assertSame(request, reached.get());
	}

	@Test
	void jakartaRequestReachesTheChainWithoutTheAgent() throws Exception {
		jakarta.servlet.ServletRequest request = proxy(jakarta.servlet.ServletRequest.class);
		AtomicReference<Object> reached = new AtomicReference<>();
		JakartaEndUserFilter filter = new JakartaEndUserFilter();
		filter.init(proxy(jakarta.servlet.FilterConfig.class));
		filter.doFilter(request, proxy(jakarta.servlet.ServletResponse.class), (req, resp) -> reached.set(req));
		filter.destroy();
		assertSame(request, reached.get());
	}
}
