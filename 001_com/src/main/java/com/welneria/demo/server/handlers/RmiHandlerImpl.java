/*
 * Remote handler exported over RMI. Its first method spins up to 3 ms and then makes three
 * exchange-rate requests; its second spins up to 1 ms and counts the demo table's rows through the
 * JNDI data source. Lookup and SQL failures come out as IllegalStateException.
 */
package com.welneria.demo.server.handlers;

import com.welneria.mock.MockHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The remote handler: its first remote method does work and exchange-rate checks over HTTP, its
 * second queries the demo table.
 */
public class RmiHandlerImpl implements RmiHandler {

	/**
	 * Each call of the first remote method adds this many requests at the endpoint.
	 */
	private static final int HTTP_CALL_COUNT = 3;
	private final Random random = new Random(System.nanoTime());
	private final Context initialContext;

	public RmiHandlerImpl(Context initialContext) {
		this.initialContext = initialContext;
	}

	@Override
	public void performRemoteWork() {
		performWork();
	}

	@Override
	public void performRemoteWork2() {
		performWork2();
	}

	protected void performWork() {
		MockHelper.runnable(random.nextInt(3000000));
		makeHttpCalls();
	}

	protected void performWork2() {
		MockHelper.runnable(random.nextInt(1000000));
		// Resources close in reverse order: result set, statement, connection; next() only moves
		// to the single count row.
		try (Connection connection = ((DataSource) initialContext.lookup(JdbcJobHandler.DATA_SOURCE_NAME)).getConnection();
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("select count(*) from demo")) {
			resultSet.next();
		} catch (NamingException | SQLException e) {
			throw new IllegalStateException("Query failed", e);
		}
	}

	protected void makeHttpCalls() {
		for (int i = 0; i < HTTP_CALL_COUNT; i++) {
			DemoCalls.getExchangeRate();
		}
	}
}
