/*
 * Makes each job run one transaction with a fixed name, and runs the superclass job before two
 * extra mock steps. Before the JDBC statements it may also add a 70000000 workload, at most once
 * per 300000 ms (five minutes).
 */
package com.welneria.demo.server.handlers;

import com.welneria.mock.MockHelper;
import com.torrenex.annotation.MethodTransaction;
import com.torrenex.annotation.Part;

import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.NamingException;

public class TorrenexJdbcJobHandler extends JdbcJobHandler {

	public static final String DEMO_JDBC_JOB = "Demo JDBC Job";
	private long lastViolation;

	public TorrenexJdbcJobHandler(Context initialContext) {
		super(initialContext);
	}

	@Override
	@MethodTransaction(naming = {@Part(text = DEMO_JDBC_JOB)})
	public void run() throws Exception {
		super.run();
		pojoTransactionMethod();
		annotatedTransactionMethod();
	}

	public void pojoTransactionMethod() {
		MockHelper.runnable(getRandom().nextInt(200000));
	}

	@MyCustomTransaction
	public void annotatedTransactionMethod() {
		MockHelper.runnable(getRandom().nextInt(100000));
	}

	@Override
	protected void executeJdbcStatements() throws SQLException, NamingException {
		long now = System.currentTimeMillis();
		// lastViolation starts at 0, so the first call always takes this branch. After that, five
		// minutes must pass between extra workloads.
		if (now - lastViolation > 300000) {
			MockHelper.runnable(70000000L);
			lastViolation = now;
		}
		super.executeJdbcStatements();
	}

}
