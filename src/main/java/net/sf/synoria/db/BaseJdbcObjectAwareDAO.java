package net.sf.synoria.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.synoria.db.common.DataBaseNegotiationException;

/**
 * Subclasses map the current row to T in processResultSetForObject; the list method below moves
 * the cursor.
 */
public abstract class BaseJdbcObjectAwareDAO <T, ID> extends BaseJdbcDAO<ID> {

	protected abstract T processResultSetForObject(ResultSet resultSet) throws Exception;

	protected List<T> processResultSetList(ResultSet resultSet) throws Exception {
		List<T> result = new ArrayList<T>();		
		// With no rows the list comes back empty, never null.
		if (resultSet.isBeforeFirst()) {
			while (resultSet.next()) {
				result.add(processResultSetForObject(resultSet));
			}
		}
		return result;
	}

	/**
	 * The argument is a selector name, not SQL; selectionOne takes raw SQL. Returns null when
	 * nothing matches, and ignores rows after the first.
	 */
	protected T getSelectionOne(String selectorName, Object ... queryParams) throws DataBaseNegotiationException {
		List<T> selectionList = getSelectionList(selectorName, queryParams);
		return selectionList.isEmpty() ? null : selectionList.get(0);
	}	

	protected T selectionOne(String query, Object ... queryParams) throws DataBaseNegotiationException {
		List<T> selectionList = selectionList(query, queryParams);
		return selectionList.isEmpty() ? null : selectionList.get(0);
	}
	
	protected List<T> getSelectionList(String selectorName, Object ... queryParams) throws DataBaseNegotiationException {	
		List<T> result = null;
		Connection connection = null;
		try {
			connection = dataSourceFactory.getConnection();
			ResultSet resultSet = executeSelectQuery(connection, selectorName, queryParams);
			// Rows are read before the finally block releases the connection the ResultSet depends
			// on.
			result = processResultSetList(resultSet);
			closeStatement(resultSet.getStatement());
		}	
		catch (Exception e) {
			throw new DataBaseNegotiationException(e);
		} finally {
			if (connection != null) {
				dataSourceFactory.releaseConnection(connection);
			}
		}
		return result;
	}
	
	protected List<T> selectionList(String query, Object ... queryParams) throws DataBaseNegotiationException {
		List<T> result = null;
		Connection connection = null;
		try {
			connection = dataSourceFactory.getConnection();
			ResultSet resultSet = executeSelect(connection, query, queryParams);
			result = processResultSetList(resultSet);
			closeStatement(resultSet.getStatement());
		} catch (Exception ex) {
			throw new DataBaseNegotiationException(ex);
		} finally {
			if (connection != null) {
				dataSourceFactory.releaseConnection(connection);
			}
		}
		return result;	
	}
	
}
