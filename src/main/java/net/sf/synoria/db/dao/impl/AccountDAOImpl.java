/*
 * Persists accounts as rows of table ACCOUNT in scheme AMC, the UUID being the only stored value.
 * The class annotations declare that single column, a parameter set named UUID over column 1 and
 * the findByUUID selector with one parameter. Each DAO method hands the account's UUID to the
 * inherited executor for its operation. Rows read back become AccountBean objects that carry
 * nothing but the UUID.
 */
package net.sf.synoria.db.dao.impl;

import java.sql.ResultSet;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.db.BaseJdbcObjectAwareDAO;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.common.annotation.ColumnDefinition;
import net.sf.synoria.db.common.annotation.Parameterized;
import net.sf.synoria.db.common.annotation.Parameterizes;
import net.sf.synoria.db.common.annotation.Selector;
import net.sf.synoria.db.common.annotation.TableDefinition;
import net.sf.synoria.db.dao.AccountDAO;
import net.sf.synoria.mail.model.Account;

/**
 * DAO class for account database operations.
 *
 */
@TableDefinition(
		name = "ACCOUNT",
		scheme = "AMC",
		columns = {
			@ColumnDefinition(
					name = "UUID",
					id = 1
			)
		}
)
@Parameterizes(
		parameterizes = {
			@Parameterized(
					name = "UUID",
					parameters = {
						1
					}
			)
		}
)
@Selector(
		name = "findByUUID",
		parameters = 1
)
public class AccountDAOImpl
	extends BaseJdbcObjectAwareDAO<Account, String>
	implements AccountDAO {

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.AccountDAO#insert(net.sf.synoria.mail.model.Account)
	 */
	@Override
	public void insert(Account account) throws DataBaseNegotiationException {
		// The one value fills the one declared column, UUID.
		executeQueryInsert(account.getUuid());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.AccountDAO#delete(net.sf.synoria.mail.model.Account)
	 */
	@Override
	public void delete(Account account) throws DataBaseNegotiationException {
		executeQueryDelete("delete", account.getUuid());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.AccountDAO#find(java.lang.String)
	 */
	@Override
	public Account find(String uuid) throws DataBaseNegotiationException {
		// Goes through the findByUUID selector declared on the class, whose single parameter is
		// the given UUID.
		return getSelectionOne("findByUUID", uuid);
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.BaseJdbcObjectAwareDAO#processResultSetForObject(java.sql.ResultSet)
	 */
	@Override
	protected Account processResultSetForObject(ResultSet resultSet)
			throws Exception {
		AccountBean account = new AccountBean();
		// Column 1 is the UUID, the only column the table definition declares, so no other account
		// data is restored.
		account.setUuid(resultSet.getString(1));
		return account;
	}
}
