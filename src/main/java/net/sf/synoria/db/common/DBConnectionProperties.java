/*
 * Reads the JDBC URL, user name and password from a Properties object under fixed keys; each
 * getter returns null when its key is absent.
 */
package net.sf.synoria.db.common;

import java.util.Properties;

/**
 * Typed view of the database connection properties.
 */
class DBConnectionProperties {

	private Properties properties;

	DBConnectionProperties(Properties properties) {
		this.properties = properties;
	}

	String getConnectionURL() {
		return properties.getProperty("jdbc.connection.url");
	}

	String getUserName() {
		return properties.getProperty("jdbc.connection.user");
	}

	String getPassword() {
		return properties.getProperty("jdbc.connection.password");
	}
}
