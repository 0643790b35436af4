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
import net.sf.synoria.db.dao.LetterDAO;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.mailbox.LocalFolder;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * DAO for the header fields of letters kept in local folders. A letter is known in its folder by
 * UID and message ID; its part structure is stored by {@link LetterPartDAOImpl} and goes with the
 * letter row on delete.
 *
 */
@TableDefinition(name = "LETTER", scheme = "AMC", columns = {
		@ColumnDefinition(name = "ID", id = 1, generated = true),
		@ColumnDefinition(name = "FOLDER_UUID", id = 2),
		@ColumnDefinition(name = "MESSAGE_UID", id = 3, updatable = false),
		@ColumnDefinition(name = "MESSAGE_ID", id = 4, updatable = false),
		@ColumnDefinition(name = "SUBJECT", id = 5, updatable = false),
		@ColumnDefinition(name = "SENT_DATE", id = 6, updatable = false) })
@Parameterizes(parameterizes = {
		@Parameterized(name = "ByFolder", parameters = { 2 }),
		@Parameterized(name = "ByLetter", parameters = { 2, 3, 4 }) })
@Selectors(selectors = {
		@Selector(name = "ByFolder", parameters = { 2 }),
		@Selector(name = "ByUID", parameters = { 2, 3 }) })
public class LetterDAOImpl extends BaseJdbcObjectAwareDAO<Letter, Long> implements LetterDAO {

	// COUNT_BY_LETTER appends to this text, so it must keep ending inside its WHERE clause.
	private static final String COUNT_BY_FOLDER = "SELECT COUNT(*) FROM AMC.LETTER AS L WHERE L.FOLDER_UUID = ?";

	// Placeholders run folder UUID, message UID, message ID, the order contains passes them.
	private static final String COUNT_BY_LETTER = COUNT_BY_FOLDER + " AND L.MESSAGE_UID = ? AND L.MESSAGE_ID = ?";

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#move(net.sf.synoria.mail.model.Letter, net.sf.synoria.mail.model.Folder, net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public void move(Letter letter, Folder sourceFolder, Folder destFolder) throws DataBaseNegotiationException {
		// FOLDER_UUID is the only updatable column; the parts keep their LETTER_ID.
		executeQueryUpdate("ByLetter", uuid(destFolder), uuid(sourceFolder), letter.getUid(), letter.getMessageID());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#save(net.sf.synoria.mail.model.Letter, net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public long save(Letter letter, Folder folder) throws DataBaseNegotiationException {
		// Values follow the non-generated columns; the generated ID comes back for the parts.
		return executeQueryInsert(uuid(folder), letter.getUid(), letter.getMessageID(),
				letter.getSubject(), letter.getDate());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#findByUid(java.lang.String, net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public Letter findByUid(String uid, Folder folder) throws DataBaseNegotiationException {
		// ByUID filters on FOLDER_UUID then MESSAGE_UID, so the folder goes first although the
		// method takes the UID first.
		return getSelectionOne("ByUID", uuid(folder), uid);
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#findAll(net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public List<Letter> findAll(Folder folder) throws DataBaseNegotiationException {
		return getSelectionList("ByFolder", uuid(folder));
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#delete(net.sf.synoria.mail.model.Letter, net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public void delete(Letter letter, Folder folder) throws DataBaseNegotiationException {
		// The schema cascades the delete to the letter's parts and their headers.
		executeQueryDelete("ByLetter", uuid(folder), letter.getUid(), letter.getMessageID());
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#delete(net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public void delete(Folder folder) throws DataBaseNegotiationException {
		// ByFolder filters on FOLDER_UUID only, so every letter row of the folder goes.
		executeQueryDelete("ByFolder", uuid(folder));
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#count(net.sf.synoria.mail.model.Folder)
	 */
	@Override
	public int count(Folder folder) {
		try {
			// The cast holds because countRows returns Integer. Failures become
			// IllegalStateException, as count declares no checked exception.
			return (Integer) executeCustomSelect("countRows", COUNT_BY_FOLDER, uuid(folder));
		} catch (DataBaseNegotiationException e) {
			throw new IllegalStateException(e);
		}
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterDAO#contains(net.sf.synoria.mail.model.Folder, net.sf.synoria.mail.model.Letter)
	 */
	@Override
	public boolean contains(Folder folder, Letter letter) {
		try {
			// Greater than zero, so two rows with the same UID and message ID still count as
			// contained.
			return (Integer) executeCustomSelect("countRows", COUNT_BY_LETTER,
					uuid(folder), letter.getUid(), letter.getMessageID()) > 0;
		} catch (DataBaseNegotiationException e) {
			throw new IllegalStateException(e);
		}
	}

	// Named by string in count and contains, so a rename must change those strings too. COUNT(*)
	// without GROUP BY always yields one row, so the result of next() is not checked.
	private Integer countRows(ResultSet resultSet) throws Exception {
		resultSet.next();
		return resultSet.getInt(1);
	}

	// Letters here are kept only for local folders; any other Folder throws ClassCastException,
	// and null throws NullPointerException.
	private String uuid(Folder folder) {
		return ((LocalFolder) folder).getUuid();
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.BaseJdbcObjectAwareDAO#processResultSetForObject(java.sql.ResultSet)
	 */
	@Override
	protected Letter processResultSetForObject(ResultSet resultSet) throws Exception {
		// Sender and recipients are not stored; the viewer parses them from the loaded part headers.
		LetterImpl letter = new LetterImpl();
		// Indexes are the column ids of the table definition: 3 MESSAGE_UID, 4 MESSAGE_ID, 5
		// SUBJECT, 6 SENT_DATE. ID and FOLDER_UUID are not read.
		letter.setUid(resultSet.getString(3));
		letter.setMessageID(resultSet.getString(4));
		letter.setSubject(resultSet.getString(5));
		letter.setDate(resultSet.getTimestamp(6));
		return letter;
	}
}
