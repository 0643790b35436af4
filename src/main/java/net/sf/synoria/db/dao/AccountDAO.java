/*
 * Declares the account persistence operations: storing, removing and looking up an account by its
 * UUID, each able to fail with DataBaseNegotiationException.
 */
package net.sf.synoria.db.dao;

import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.mail.model.Account;

/**
 * DAO class interface for account related operation.
 *
 */
public interface AccountDAO {
	
	void insert(Account account) throws DataBaseNegotiationException;

	void delete(Account account) throws DataBaseNegotiationException;

	Account find(String uuid) throws DataBaseNegotiationException;
}
