package net.sf.synoria.db;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.db.common.DBDataSourceFactory;
import net.sf.synoria.db.common.DBQueryResolver;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.common.annotation.Parameterized;
import net.sf.synoria.db.common.annotation.Parameterizes;
import net.sf.synoria.db.common.annotation.Selector;
import net.sf.synoria.db.common.annotation.Selectors;
import net.sf.synoria.db.common.annotation.TableDefinition;

/**
 * Base for DAOs whose SQL comes from annotations on the concrete subclass: TableDefinition,
 * Selector/Selectors and Parameterized/Parameterizes. ID is the type of key returned by inserts.
 */
public abstract class BaseJdbcDAO <ID>{
	protected Logger logger = Logger.getLogger(getClass().getName());
	protected DBQueryResolver queryResolver = new DBQueryResolver();
	protected DBDataSourceFactory dataSourceFactory;
	
	public BaseJdbcDAO() {
		dataSourceFactory = DBDataSourceFactory.getInstance();
	}	
	
	/**
	 * The caller owns the connection. The returned ResultSet depends on it, so it must be read
	 * before the connection is released, and the caller closes its statement. Parameters bind in
	 * order from JDBC index 1.
	 */
	protected ResultSet executeSelect(Connection connection, String query, Object ... queryParams) throws DataBaseNegotiationException {
		try {
			PreparedStatement preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int paramCount = 1;
			for (Object param : queryParams) {
				preparedStatement.setObject(paramCount++, param);
			}
			logger.log(Level.INFO, query);
			return preparedStatement.executeQuery();
		} catch (Exception ex) {
			throw new DataBaseNegotiationException(ex);
		}
	}
	
	/**
	 * Runs the query on a pooled connection and passes the ResultSet to the method named
	 * processMethodName, whose return value is returned. getDeclaredMethod does not search
	 * superclasses, so that method must be declared on the concrete class and take exactly one
	 * ResultSet.
	 */
	protected Object executeCustomSelect(String processMethodName, String query, Object ... queryParams) throws DataBaseNegotiationException {	
		Object result = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {
			connection = dataSourceFactory.getConnection();
			preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int paramCount = 1;
			for (Object param : queryParams) {
				preparedStatement.setObject(paramCount++, param);
			}			
			logger.log(Level.INFO, query);
			ResultSet resultSet = preparedStatement.executeQuery();
			Method processMethod = getClass().getDeclaredMethod(processMethodName, new Class[]{ResultSet.class});
			// Lets the processing routine be private.
			processMethod.setAccessible(true);
			// An exception thrown inside the routine arrives wrapped in InvocationTargetException,
			// and is wrapped again below.
			result = processMethod.invoke(this, new Object[]{resultSet});			
		}	
		catch (Exception e) {
			throw new DataBaseNegotiationException(e);
		} finally {
			closeStatement(preparedStatement);
			// The null check covers getConnection itself failing; otherwise the connection is
			// returned even after an error.
			if (connection != null) {
				dataSourceFactory.releaseConnection(connection);
			}
		}
		return result;
	}
	
	/**
	 * The query comes from the named Selector: COUNT builds a count query, PARTIALLY a partial
	 * select, and any other mode a full select. This step runs before the try, so its errors are
	 * not wrapped in DataBaseNegotiationException.
	 */
	protected Object executeSelectQuery(String selectorName, Object ... queryParams) throws DataBaseNegotiationException {		
		Selector selectorDefinition = getSelector(selectorName);
		String query;
		switch (selectorDefinition.mode()) {
		case COUNT:
			query = queryResolver.querySelectCount(getTableDefinition(), selectorDefinition);
			break;			
		case PARTIALLY:
			query = queryResolver.querySelectPartially(getTableDefinition(), selectorDefinition);
			break;			
		default:
			query = queryResolver.querySelect(getTableDefinition(), selectorDefinition);
			break;
		}		
		Object result = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {
			connection = dataSourceFactory.getConnection();
			preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int paramCount = 1;
			for (Object param : queryParams) {
				preparedStatement.setObject(paramCount++, param);
			}			
			logger.log(Level.INFO, query);
			ResultSet resultSet = preparedStatement.executeQuery();
			// The result-processing routine is named by the selector and looked up on the concrete
			// class.
			Method processMethod = getClass().getDeclaredMethod(selectorDefinition.resultSetRoutine(), new Class[]{ResultSet.class});
			processMethod.setAccessible(true);
			result = processMethod.invoke(this, new Object[]{resultSet});			
		}	
		catch (Exception e) {
			throw new DataBaseNegotiationException(e);
		} finally {
			closeStatement(preparedStatement);
			if (connection != null) {
				dataSourceFactory.releaseConnection(connection);
			}
		}	
		return result;		
	}

	/**
	 * Closes the statement, and with it its result set; a failure to close is logged.
	 */
	protected void closeStatement(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Same query building as above, but on the caller's connection. The raw ResultSet is returned
	 * unprocessed, the caller closes its statement, and any exception propagates as is.
	 */
	protected ResultSet executeSelectQuery(Connection connection, String selectorName, Object ... queryParams) throws Exception {		
		Selector selectorDefinition = getSelector(selectorName);
		String query;
		switch (selectorDefinition.mode()) {
		case COUNT:
			query = queryResolver.querySelectCount(getTableDefinition(), selectorDefinition);
			break;			
		case PARTIALLY:
			query = queryResolver.querySelectPartially(getTableDefinition(), selectorDefinition);
			break;			
		default:
			query = queryResolver.querySelect(getTableDefinition(), selectorDefinition);
			break;
		}		
		PreparedStatement preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		int paramCount = 1;
		for (Object param : queryParams) {
			preparedStatement.setObject(paramCount++, param);
		}			
		logger.log(Level.INFO, query);
		return preparedStatement.executeQuery();
	}
	
	/**
	 * argsSet must match, in order, the placeholders of the insert the resolver builds from
	 * TableDefinition.
	 */
	protected ID executeQueryInsert(Object ... argsSet) throws DataBaseNegotiationException {
		return executeInsert(queryResolver.queryInsert(getTableDefinition()), argsSet);
	}
	
	protected ID executeInsert(String query, Object ... argsSet) throws DataBaseNegotiationException {
		ID result = null;
		Connection connection = null;
		try {
			connection = dataSourceFactory.getConnection();
			logger.log(Level.INFO, query);
			// Column 1 (the generated ID where a table has one) is read back after the insert. HSQLDB's
			// RETURN_GENERATED_KEYS gives tables without identity a shared empty result that breaks once closed.
			PreparedStatement preparedStatement = connection.prepareStatement(query, new int[] { 1 });
			int paramCount = 1;
			for (Object param : argsSet) {
				preparedStatement.setObject(paramCount ++, param);
			}
			preparedStatement.executeUpdate();
			ResultSet resultSet = preparedStatement.getGeneratedKeys();
			// Only the first column of the first key row is returned, or null when the driver
			// reports no keys. The cast to ID is unchecked, so a type mismatch shows up only at
			// the caller.
			if (resultSet.isBeforeFirst()) {
				resultSet.next();
				result = (ID) resultSet.getObject(1);				
			}
			resultSet.close();
			preparedStatement.close();			
		} catch (Exception e) {
			throw new DataBaseNegotiationException(e);					
		} finally {
			if (connection != null) {
				dataSourceFactory.releaseConnection(connection);
			}
		}
		return result;
	}
	
	/**
	 * The UPDATE is built from the Parameterized entry with this name. Any failure is rethrown
	 * with the message "Unable to perform update".
	 */
	protected void executeQueryUpdate(String parameterizedName, Object ... argsSet) throws DataBaseNegotiationException {
		String query = queryResolver.queryUpdate(getTableDefinition(),
				getParameterized(parameterizedName));
		try {
			executeUpdate(query, argsSet);
		} catch (Exception e) {
			throw new DataBaseNegotiationException("Unable to perform update",e);
		}
	}
	
	protected void executeQueryDelete(String parameterizedName, Object ... argsSet) throws DataBaseNegotiationException {
		String query = queryResolver.queryDelete(getTableDefinition(),
				getParameterized(parameterizedName));
		try {
			executeUpdate(query, argsSet);
		} catch (Exception e) {
			throw new DataBaseNegotiationException("Unable to perform deletion",e);
		}
	}
	
	/**
	 * Each call takes its own connection from the factory and hands it back in finally.
	 */
	protected void executeUpdate(String query, Object ... argsSet) throws DataBaseNegotiationException {
		Connection connection = null;
		try {
			connection = dataSourceFactory.getConnection();
			PreparedStatement preparedStatement = connection.prepareStatement(query);
			int paramCount = 1;
			for (Object param : argsSet) {
				preparedStatement.setObject(paramCount++, param);				
			}
			logger.log(Level.INFO, query);
			preparedStatement.executeUpdate();
			preparedStatement.close();
		} catch (Exception e) {
			throw new DataBaseNegotiationException(e);			
		} finally {
			dataSourceFactory.releaseConnection(connection);
		}
	}

	/**
	 * Returns the concrete class's TableDefinition, or null if it has none.
	 */
	public TableDefinition getTableDefinition() {
		for (Annotation annotation : getClass().getAnnotations()) {
			if (annotation instanceof TableDefinition) {
				return (TableDefinition) annotation;
			}
		}
		return null;
	}
	
	/**
	 * Searches the Selectors container by name first. If nothing matches, it returns the first
	 * standalone Selector on the class whatever its name, else null.
	 */
	public Selector getSelector(String selectorName) {
		Selectors selectorsAnnotation = getClass().getAnnotation(Selectors.class);
		if (selectorsAnnotation != null) {
			for (Selector selector : selectorsAnnotation.selectors()) {
				if (selector.name().equals(selectorName)) {
					return selector;
				}
			}
		}
		for (Annotation annotation : getClass().getAnnotations()) {
			if (annotation instanceof Selector) {
				return (Selector) annotation;
			}
		}
		return null;
	}
	
	/**
	 * Same lookup for Parameterized, except the standalone fallback must also match by name.
	 */
	public Parameterized getParameterized(String operationName) {
		Parameterizes parameterizesAnnotation = getClass().getAnnotation(Parameterizes.class);
		if (parameterizesAnnotation != null) {
			for (Parameterized parameterizes : parameterizesAnnotation.parameterizes()) {
				if (parameterizes.name().equals(operationName)) {
					return parameterizes;
				}
			}
		}
		for (Annotation annotation : getClass().getAnnotations()) {
			if (annotation instanceof Parameterized) {
				if (((Parameterized)annotation).name().equals(operationName)) {
					return (Parameterized) annotation;
				}				
			}
		}
		return null;		
	}
	
}
