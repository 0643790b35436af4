package net.sf.synoria.db.common;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out pooled connections; a failure to connect reaches the caller as SQLException.
 */
class DBDataSource {

	private DBConnectionPool pool;

	DBDataSource(DBConnectionProperties properties) {
		pool = new DBConnectionPool(properties);
	}

	Connection getConnection() throws SQLException {
		// Every connection handed out here should come back through releaseConnection.
		return pool.get().getConnection();
	}

	void releaseConnection(Connection connection) {
		pool.release(connection);
	}
}
