package com.dorvenex.unionbank.util;

import com.dorvenex.unionbank.services.utils.PropertyReader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Opens JDBC connections from the db.* settings. Auto-commit is off: every caller commits or
 * rolls back itself.
 */
public class ConnectionHelper {

	private static final Map<String, String> map = PropertyReader.read();

	public static Connection getConnection() throws SQLException {
		Connection connection = DriverManager.getConnection(map.get("db.url"), map.get("db.user"), map.get("db.password"));
		connection.setAutoCommit(false);
		return connection;
	}

	public static void closeConnection(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			// nothing left to release
		}
	}

	public static void closePreparedStatement(Statement statement) {
		closeStatement(statement);
	}

	public static void closeStatement(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			// nothing left to release
		}
	}
}
