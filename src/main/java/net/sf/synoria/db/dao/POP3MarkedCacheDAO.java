/*
 * Declares per-account storage of POP3 message UIDs: inserting one or more, removing all of them
 * or given ones, testing whether one is stored, and listing every stored UID for an account.
 */
package net.sf.synoria.db.dao;

import java.util.List;

import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.mail.model.Account;

/**
 * Contains database operations with POP3 marked entries.
 *
 */
public interface POP3MarkedCacheDAO {

	void insert(Account account, String... uids) throws DataBaseNegotiationException;

	void remove(Account account) throws DataBaseNegotiationException;

	void remove(Account account, String... uids) throws DataBaseNegotiationException;
	
	boolean contains(Account account, String uid) throws DataBaseNegotiationException;
	
	List<String> selectAllByAccount(Account acct) throws DataBaseNegotiationException;
}
