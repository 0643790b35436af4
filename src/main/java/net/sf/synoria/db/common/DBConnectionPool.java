/*
 * Keeps reusable JDBC connections in two lists: idle ones in pool and handed-out ones in
 * activePool. get pops the most recently released idle connection or opens a new one through
 * DriverManager, and release moves it back to idle; callers must pass release the same Connection
 * object that get returned. Idle connections older than expirationDelay are closed, but only when
 * a get finds more idle connections than poolCleanCount.
 */
package net.sf.synoria.db.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class DBConnectionPool {

    private DBConnectionProperties configuration;
    private final List<DBConnection> pool = new ArrayList<DBConnection>();
    private final List<DBConnection> activePool = new ArrayList<DBConnection>();
    /**
     * Idle count above which get first sweeps out expired connections; with 15, the sweep runs
     * only once 16 or more are idle.
     */
    private int poolCleanCount = 15;
    /**
     * Age is measured from creation, not last use: a connection opened at time t is closed by a
     * sweep at t + 30001 ms even if it was just released.
     */
    private long expirationDelay = 30000L; // 30 sec

    DBConnectionPool(DBConnectionProperties configuration) {
        super();
        this.configuration = configuration;
    }

    DBConnection get() throws SQLException {
        synchronized (pool) {
            DBConnection connection = null;
            if (pool.size() > poolCleanCount) {
                checkExpire();
            }
            if (pool.size() > 0) {
                // Pop the last element in the pool
                connection = pool.remove(pool.size() - 1);
            } else {
                connection = create();
            }
            // pushing to active
            activePool.add(connection);
            return connection;
        }
    }

    void release(Connection connection) {
        if (connection == null) {
            return;
        }
        synchronized (pool) {
            // Lookup matches by equals on the wrapped Connection, so the same DBConnection goes
            // back to idle and keeps its original creation time.
            DBConnection dbconnection = findActive(connection);
            activePool.remove(dbconnection);
            pool.add(dbconnection);
        }
    }

    DBConnection findActive(Connection connection) {
        synchronized (activePool) {
            for (DBConnection dbConnection : activePool) {
                if (dbConnection.getConnection().equals(connection)) {
                    return dbConnection;
                }
            }
            return null;
        }
    }

    private DBConnection create() throws SQLException {
        Connection connection = DriverManager.getConnection(
                configuration.getConnectionURL(), configuration.getUserName(), configuration.getPassword());
        return new DBConnection(connection, System.currentTimeMillis());
    }

    void checkExpire() {
        synchronized (pool) {
            long now = System.currentTimeMillis();
            List<DBConnection> outdated = new ArrayList<DBConnection>();
            for (DBConnection dbConnection : pool) {
                long age = now - dbConnection.getCreationTime();
                if (age > expirationDelay) {
                    outdated.add(dbConnection);
                }
            }
            for (DBConnection dbConnection : outdated) {
                try {
                    dbConnection.getConnection().close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A failure to close is printed, and the entry is still removed from the idle
                // list.
                pool.remove(dbConnection);
            }
        }
    }

    public int getPoolCleanCount() {
        return poolCleanCount;
    }

    public void setPoolCleanCount(int poolCleanCount) {
        this.poolCleanCount = poolCleanCount;
    }

    public long getExpirationDelay() {
        return expirationDelay;
    }

    public void setExpirationDelay(long expirationDelay) {
        this.expirationDelay = expirationDelay;
    }

}
