/*
 * Process-wide singleton that forwards getting and releasing connections to a DBDataSource built
 * from Properties; setConnectionProperties must run first, because getConnection on a factory with
 * no data source throws NullPointerException.
 */
package net.sf.synoria.db.common;

import java.sql.Connection;
import java.util.Properties;

/**
 * DBDataSourceFactory hands out JDBC connections from a shared DBDataSource.
 *  
 */
public class DBDataSourceFactory {

 private static DBDataSourceFactory instance;  

 private DBDataSource dbDataSource;

 public static DBDataSourceFactory getInstance() {
  if (instance == null) {
   instance = new DBDataSourceFactory();
  }
  return instance;
 }

 private DBDataSourceFactory() {
 }

 public synchronized Connection getConnection() throws Exception {
  return dbDataSource.getConnection();
 }

 public synchronized void releaseConnection(Connection connection) {
  dbDataSource.releaseConnection(connection);
 }

 public void setConnectionProperties(Properties configuration) throws Exception {
  // Each call replaces the data source, so later calls go to the new one.
  dbDataSource = new DBDataSource(new DBConnectionProperties(configuration));
 }

}
