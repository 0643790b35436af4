/*
 * Stores, removes and looks up (account UUID, message UID) rows of the POP3_MARKED_CACHE table
 * through the annotated JDBC base DAO. The names in the class annotations choose the filter
 * columns by column id: ByAccount filters on ACCOUNT_UUID alone and ByUID on both columns. Each
 * row read back is reduced to its MESSAGE_UID string by processResultSetForObject, so every
 * selection here yields UIDs.
 */
package net.sf.synoria.db.dao.impl;

import java.sql.ResultSet;
import java.util.List;

import net.sf.synoria.db.BaseJdbcObjectAwareDAO;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.common.annotation.ColumnDefinition;
import net.sf.synoria.db.common.annotation.Parameterized;
import net.sf.synoria.db.common.annotation.Parameterizes;
import net.sf.synoria.db.common.annotation.Selector;
import net.sf.synoria.db.common.annotation.Selectors;
import net.sf.synoria.db.common.annotation.TableDefinition;
import net.sf.synoria.db.dao.POP3MarkedCacheDAO;
import net.sf.synoria.mail.model.Account;

/**
 * DAO for the UIDs of POP3 letters marked as read, kept per account.
 *
 */
@TableDefinition(name = "POP3_MARKED_CACHE", scheme = "AMC", columns = {
		@ColumnDefinition(name = "ACCOUNT_UUID", id = 1, updatable = false),
		@ColumnDefinition(name = "MESSAGE_UID", id = 2, updatable = false) })
@Parameterizes(parameterizes = {
		@Parameterized(name = "ByAccount", parameters = { 1 }),
		@Parameterized(name = "ByUID", parameters = { 1, 2 }) })
@Selectors(selectors = {
		@Selector(name = "ByAccount", parameters = { 1 }),
		@Selector(name = "ByUID", parameters = { 1, 2 }) })
public class POP3MarkedCacheDAOImpl extends BaseJdbcObjectAwareDAO<String, Object> implements POP3MarkedCacheDAO {

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.POP3MarkedCacheDAO#insert(net.sf.synoria.mail.model.Account, java.lang.String[])
	 */
	@Override
	public void insert(Account account, String... uids) throws DataBaseNegotiationException {
		// One insert per UID, with the account UUID first to follow the column order; an empty
		// array inserts nothing, and an exception ends the loop at the failing UID.
		for (String uid : uids) {
			executeQueryInsert(account.getUuid(), uid);
		}
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.POP3MarkedCacheDAO#remove(net.sf.synoria.mail.model.Account)
	 */
	@Override
	public void remove(Account account) throws DataBaseNegotiationException {
		// Deletes all of the account's UIDs in one statement.
		executeQueryDelete("ByAccount", account.getUuid());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.POP3MarkedCacheDAO#remove(net.sf.synoria.mail.model.Account, java.lang.String[])
	 */
	@Override
	public void remove(Account account, String... uids) throws DataBaseNegotiationException {
		for (String uid : uids) {
			// ByUID matches both columns, so only this account's row for the UID is deleted.
			executeQueryDelete("ByUID", account.getUuid(), uid);
		}
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.POP3MarkedCacheDAO#contains(net.sf.synoria.mail.model.Account, java.lang.String)
	 */
	@Override
	public boolean contains(Account account, String uid) throws DataBaseNegotiationException {
		// A non-null result from the ByUID selection counts as the UID being present.
		return getSelectionOne("ByUID", account.getUuid(), uid) != null;
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.POP3MarkedCacheDAO#selectAllByAccount(net.sf.synoria.mail.model.Account)
	 */
	@Override
	public List<String> selectAllByAccount(Account acct) throws DataBaseNegotiationException {
		// Each element is the MESSAGE_UID read from column 2.
		return getSelectionList("ByAccount", acct.getUuid());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.BaseJdbcObjectAwareDAO#processResultSetForObject(java.sql.ResultSet)
	 */
	@Override
	protected String processResultSetForObject(ResultSet resultSet) throws Exception {
		// Column 2 is MESSAGE_UID.
		return resultSet.getString(2);
	}
}
