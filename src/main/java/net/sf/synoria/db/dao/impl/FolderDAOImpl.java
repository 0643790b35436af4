/*
 * Stores mail folders as rows of AMC.FOLDER and their nesting as parent-child UUID pairs in
 * AMC.FOLDER_REL, and rebuilds an account's folder tree. Inserting writes both rows; deleting
 * removes a folder, then finds its children through FOLDER_REL and deletes each in turn. Loading
 * reads all of an account's folders with their parent UUIDs in one query and links them in memory.
 * Every method that takes a Folder casts it to LocalFolder to reach its UUID.
 */
package net.sf.synoria.db.dao.impl;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.synoria.db.BaseJdbcObjectAwareDAO;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.common.annotation.ColumnDefinition;
import net.sf.synoria.db.common.annotation.Parameterized;
import net.sf.synoria.db.common.annotation.Parameterizes;
import net.sf.synoria.db.common.annotation.Selector;
import net.sf.synoria.db.common.annotation.TableDefinition;
import net.sf.synoria.db.dao.FolderDAO;
import net.sf.synoria.mail.impl.mailbox.LocalFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * DAO class for performing folder operations.
 *
 */
@TableDefinition(name = "FOLDER", scheme = "AMC", columns = {
		@ColumnDefinition(name = "UUID", id = 1, updatable = false),
		@ColumnDefinition(name = "ACCOUNT_UUID", id = 2, updatable = false),
		@ColumnDefinition(name = "FOLDER_LABEL", id = 3),
		@ColumnDefinition(name = "CREATED_DATE", id = 4, updatable = false) })
@Parameterizes(parameterizes = { 
		@Parameterized(name = "UUID", parameters = { 1 }),
		@Parameterized(name = "deleteByAccount", parameters = { 2 }) })
@Selector(name = "ByUUID", parameters = 1)
public class FolderDAOImpl extends BaseJdbcObjectAwareDAO<LocalFolder, String> implements FolderDAO {

	// loadFolderTree reads R.PARENT_UUID as column 5, after the four FOLDER columns; the inner
	// join leaves out any folder without a FOLDER_REL row.
	private static final String SELECT_FOLDER_TREE = "SELECT F.*, R.PARENT_UUID" +
			" FROM AMC.FOLDER AS F INNER JOIN AMC.FOLDER_REL AS R ON F.UUID = R.CHILD_UUID" +
			" WHERE F.ACCOUNT_UUID = ?" +
			" ORDER BY F.CREATED_DATE ASC";

	// Selects the direct children of one parent; the FOLDER columns come first, so UUID and label
	// sit at positions 1 and 3.
	private static final String SELECT_FOLDER_TREE_ONE_LEVEL = "SELECT * FROM AMC.FOLDER AS F" +
			" INNER JOIN AMC.FOLDER_REL AS R ON F.UUID = R.CHILD_UUID" +
			" WHERE R.PARENT_UUID = ?" +
			" ORDER BY F.CREATED_DATE ASC";
	
	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.FolderDAO#update(net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public void update(Folder folder) throws DataBaseNegotiationException {
		// Values go label first, then UUID: FOLDER_LABEL is the only column not marked updatable =
		// false, and the UUID parameter set matches on column 1.
		executeQueryUpdate("UUID", folder.getLabel(), ((LocalFolder) folder).getUuid());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.FolderDAO#delete(net.sf.synoria.mail.model.Account)
	 */
	@Override
	public void delete(Account acct) throws DataBaseNegotiationException {
		executeQueryDelete("deleteByAccount", acct.getUuid());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.FolderDAO#delete(net.sf.synoria.mail.model.Folder)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void delete(Folder folder) throws DataBaseNegotiationException {
		// The row is removed before the children are looked up; that lookup joins through
		// FOLDER_REL, so the children are still found, and each is then deleted the same way,
		// depth first.
		executeQueryDelete("UUID", ((LocalFolder) folder).getUuid());
		for (final Folder child : 
					(List<Folder>) executeCustomSelect("loadFolderTreeOneLevel",
								SELECT_FOLDER_TREE_ONE_LEVEL,
								((LocalFolder) folder).getUuid())) {
			delete(child);
		}
	}

	private static final String INSERT_FOLDER_REL = "INSERT INTO AMC.FOLDER_REL (PARENT_UUID, CHILD_UUID) VALUES (?, ?)";

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.FolderDAO#insert(net.sf.synoria.mail.model.Folder, net.sf.synoria.mail.model.Folder, net.sf.synoria.mail.model.Account)
	 */
	@Override
	public void insert(Folder folder, Folder parent, Account acct)
			throws DataBaseNegotiationException {

		// Values follow the declared column order UUID, ACCOUNT_UUID, FOLDER_LABEL, CREATED_DATE;
		// the time stamped here is what both tree queries sort by.
		executeQueryInsert(((LocalFolder) folder).getUuid(), acct.getUuid(), folder.getLabel(), new Date());
		// A relation row is written even for a top-level folder, with a null parent, because both
		// loading queries inner-join on FOLDER_REL and loadFolderTree treats a null parent as a
		// root.
		executeInsert(INSERT_FOLDER_REL,
				parent != null ? ((LocalFolder) parent).getUuid() : null,
				((LocalFolder) folder).getUuid());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.FolderDAO#find(java.lang.String)
	 */
	@Override
	public Folder find(String uuid) throws DataBaseNegotiationException {
		return getSelectionOne("ByUUID", uuid);
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.FolderDAO#load(java.lang.String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Folder> load(String accountUUID)
			throws DataBaseNegotiationException {
		// Only the account's top-level folders are returned; deeper ones hang off their parents'
		// getChildren lists.
		return (List<Folder>) executeCustomSelect("loadFolderTree", SELECT_FOLDER_TREE, accountUUID);
	}

	// Example: rows A with no parent, B under A and C under B give the result [A], with B among
	// A's children and C among B's. Each parent UUID must be a folder in the same result, since
	// the link looks it up there.
	@SuppressWarnings("unchecked")
	private List<Folder> loadFolderTree(ResultSet resultSet) throws Exception {
		final Map<String, Folder> folders = new TreeMap<String, Folder>();
		List<Folder> result = new ArrayList<Folder>();
		List<Map.Entry<String, Folder>> children = new ArrayList<Map.Entry<String, Folder>>();
		while (resultSet.next()) {
			LocalFolder folder = processResultSetForObject(resultSet);
			String parent = resultSet.getString(5);
			folders.put(folder.getUuid(), folder);
			if (parent == null) {
				result.add(folder);
			} else {
				children.add(Map.entry(parent, folder));
			}
		}
		// Children join their parents once every row is read, as a child row may come before its
		// parent's when both share a creation date.
		for (Map.Entry<String, Folder> child : children) {
			folders.get(child.getKey()).getChildren().add(child.getValue());
		}
		return result;
	}

	private List<Folder> loadFolderTreeOneLevel(ResultSet resultSet) throws Exception {
		List<Folder> result = new ArrayList<Folder>();
		while (resultSet.next()) {
			result.add(processResultSetForObject(resultSet));
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see net.sf.synoria.db.BaseJdbcObjectAwareDAO#processResultSetForObject(java.sql.ResultSet)
	 */
	@Override
	protected LocalFolder processResultSetForObject(ResultSet resultSet)
			throws Exception {
		// Only UUID and label are set; the account UUID and creation date are not read back.
		LocalFolder folder = new LocalFolder();
		folder.setUuid(resultSet.getString(1));
		folder.setLabel(resultSet.getString(3));
		return folder;
	}

}
