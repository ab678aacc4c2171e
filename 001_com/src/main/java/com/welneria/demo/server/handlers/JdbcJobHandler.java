/*
 * Runs one JDBC round per call. It looks up the data source in the given JNDI context, inserts a
 * row with a random amount below 1000, counts the rows under a random limit and deletes them.
 */
package com.welneria.demo.server.handlers;

import com.welneria.mock.MockCallable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Random;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * A JDBC job that inserts, counts and deletes rows of the demo table through the DataSource bound
 * under {@link #DATA_SOURCE_NAME}.
 */
public class JdbcJobHandler implements MockCallable {

	public static final String DATA_SOURCE_NAME = "jdbc/demo";
	private final Random random = new Random(System.nanoTime());
	private final Context initialContext;

	public JdbcJobHandler(Context initialContext) {
		this.initialContext = initialContext;
	}

	@Override
	public void run() throws Exception {
		executeJdbcStatements();
	}

	protected void executeJdbcStatements() throws SQLException, NamingException {
		// The same limit, 0 to 999, bounds both the count and the delete: with limit 300, amounts
		// 0 to 299 are counted, then deleted.
		int limit = random.nextInt(1000);
		// The data source is looked up again on each run and the connection closed at its end; a
		// missing binding throws NamingException out of run.
		try (Connection connection = ((DataSource) initialContext.lookup(DATA_SOURCE_NAME)).getConnection()) {
			execute(connection, "insert into demo (amount) values (?)", random.nextInt(1000));
			try (PreparedStatement statement = connection.prepareStatement("select count(*) from demo where amount < ?")) {
				statement.setInt(1, limit);
				statement.executeQuery().close();
			}
			execute(connection, "delete from demo where amount < ?", limit);
		}
	}

	private static void execute(Connection connection, String sql, int value) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, value);
			statement.executeUpdate();
		}
	}

	protected Random getRandom() {
		return random;
	}
}
