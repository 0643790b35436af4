/*
 * Declares folder persistence: loading an account's folders, inserting a folder under a parent for
 * an account, deleting one folder or all of an account's folders, finding by UUID and updating.
 * Every method can throw DataBaseNegotiationException.
 */
package net.sf.synoria.db.dao;

import java.util.List;

import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * DAO interface for folder operations.
 *
 */
public interface FolderDAO {
	
	List<Folder> load(String accountUUID) throws DataBaseNegotiationException;
	
	void insert(Folder folder, Folder parent, Account acct) throws DataBaseNegotiationException;
	
	void delete(Folder folder) throws DataBaseNegotiationException;
	
	void delete(Account acct) throws DataBaseNegotiationException;

	Folder find(String uuid) throws DataBaseNegotiationException;
	
	void update(Folder folder) throws DataBaseNegotiationException;
}
