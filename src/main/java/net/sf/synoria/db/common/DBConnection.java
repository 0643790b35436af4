/*
 * Pairs a JDBC connection with the time it was created, which the pool compares with its
 * expiration delay to close old idle connections.
 */
package net.sf.synoria.db.common;

import java.sql.Connection;

class DBConnection {
    
    private Connection connection;
    private long creationTime;

    DBConnection(Connection connection, long creationTime) {
        this.connection = connection;
        this.creationTime = creationTime;
    }

    public Connection getConnection() {
        return connection;
    }

    long getCreationTime() {
        return creationTime;
    }
}
