/*
 * Saves a letter's tree of RawMessagePart objects and reads it back. Each part becomes an
 * AMC.LETTER_PART row holding its payload lines, its headers go to AMC.PART_HEADER, and each
 * parent-child link, plus a null-parent link for the root, goes to AMC.LETTER_PART_REL. Loading
 * selects all parts of a letter with their parent ids, rebuilds the tree in memory and fetches
 * each part's headers with a further query per part.
 */
package net.sf.synoria.db.dao.impl;

import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.sf.synoria.db.BaseJdbcObjectAwareDAO;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.dao.LetterPartDAO;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.util.StringUtil;
import net.sf.synoria.util.iterator.DefaultTreeGraphHierarchyIterator;

/**
 * DAO for storing letter parts.
 *
 */
public class LetterPartDAOImpl extends BaseJdbcObjectAwareDAO<RawMessagePart, Long>
	implements LetterPartDAO {

	private static final String DELETE_LETTER_STRUCTURE = "DELETE FROM AMC.LETTER_PART AS P WHERE P.LETTER_ID = ?";
	
	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterPartDAO#deleteLetterStructure(long)
	 */
	@Override
	public void deleteLetterStructure(long letterId)
			throws DataBaseNegotiationException {
		// The statement targets the letter's LETTER_PART rows; any failure is rethrown wrapped in
		// DataBaseNegotiationException.
		try {
			executeUpdate(DELETE_LETTER_STRUCTURE, letterId);
		} catch (final Exception e) {
			throw new DataBaseNegotiationException(e);
		}
	}

	private static final String INSERT_LETTER_PART_REL = "INSERT INTO AMC.LETTER_PART_REL ( PARENT_ID, CHILD_ID ) VALUES (?, ?)";
	
	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterPartDAO#storeLetterStructure(net.sf.synoria.mail.impl.letter.RawMessagePart, long)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void storeLetterStructure(RawMessagePart part, long letterId)
			throws DataBaseNegotiationException {
		
		// Walks the part tree from the given root, taking children from getBodyParts. Linking
		// needs each parent to come out before its children, since a child's parent id is recorded
		// only after the parent is inserted.
		DefaultTreeGraphHierarchyIterator<RawMessagePart> iter = new DefaultTreeGraphHierarchyIterator<RawMessagePart>(new RawMessagePart[] { part }) {
			@Override
			public Collection children(Object node) {
				return ((RawMessagePart) node).getBodyParts();
			}
		};
		Map<RawMessagePart, Long> parentIds = new HashMap<RawMessagePart, Long>();
		while (iter.hasNext()) {
			RawMessagePart current = iter.next();
			// The root is mapped to null so it also gets a relation row, with a null parent; the
			// inner joins of both loading queries drop any part without one.
			if (iter.parent() == null) parentIds.put(current, null);
			long id = insertLetterPart(current, letterId);
			if (parentIds.containsKey(current))
				executeInsert(INSERT_LETTER_PART_REL, parentIds.get(current), id);
			// Recording this part's new id for its children lets their relation rows be written
			// when the walk reaches them.
			for (final RawMessagePart child : (Collection<RawMessagePart>) iter.children(current)) {
				parentIds.put(child, id);
			}
		}
	}

	private static final String INSERT_LETTER_PART_PAYLOAD = "INSERT INTO AMC.LETTER_PART ( LETTER_ID, PAYLOAD ) VALUES ( ?, ? )";
	private static final String INSERT_LETTER_PART_HEADERS = "INSERT INTO AMC.PART_HEADER ( LETTER_PART_ID, HEADER_NAME, HEADER_VALUE ) VALUES( ?, ?, ? )";
	
	private long insertLetterPart(RawMessagePart part, long letterId)
			throws DataBaseNegotiationException {
		// Payload lines are joined with CRLF and an empty payload is stored as NULL;
		// processResultSetForObject splits on CRLF again. The returned id is used as the part's id
		// in PART_HEADER and LETTER_PART_REL.
		Long id = executeInsert(INSERT_LETTER_PART_PAYLOAD,
				letterId,
				part.getPayload().size() > 0 ? StringUtil.appendTokensDelimiter(part.getPayload(), "\r\n") : null);
		// Writes one PART_HEADER row per header name.
		for (final String headName : part.getHeaders().keySet()) {
			executeInsert(INSERT_LETTER_PART_HEADERS, id, headName, part.getHeaderValue(headName));
		}
		return id;
	}
	
	/**
	 * Column 1 is the part id, 3 the payload and 4 the parent id; NULLS FIRST puts the root row,
	 * whose parent is null, at the start.
	 */
	private static final String SELECT_LETTER_STRUCTURE = "SELECT P.*, R.PARENT_ID FROM AMC.LETTER_PART AS P " +
			"\nINNER JOIN AMC.LETTER_PART_REL AS R ON P.ID = R.CHILD_ID " +
			"\nWHERE P.LETTER_ID = ? ORDER BY R.PARENT_ID NULLS FIRST";

	/**
	 * Same result shape, but the letter is matched by its message UID and message id through
	 * AMC.LETTER.
	 */
	private static final String SELECT_LETTER_STRUCTURE_BY_LETTER = "SELECT P.*, R.PARENT_ID FROM AMC.LETTER_PART AS P " +
			"\nINNER JOIN AMC.LETTER_PART_REL AS R ON P.ID = R.CHILD_ID " +
			"\nINNER JOIN AMC.LETTER AS L ON P.LETTER_ID = L.ID " +
			"\nWHERE L.MESSAGE_UID = ? AND L.MESSAGE_ID = ? ORDER BY R.PARENT_ID NULLS FIRST";

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterPartDAO#loadLetterStructure(long)
	 */
	@Override
	public RawMessagePart loadLetterStructure(long letterId)
			throws DataBaseNegotiationException {
		return (RawMessagePart) executeCustomSelect("loadLetterStructure", SELECT_LETTER_STRUCTURE, letterId);
	}

	/* (non-Javadoc)
	 * @see net.sf.synoria.db.dao.LetterPartDAO#loadLetterStructure(net.sf.synoria.mail.model.Letter)
	 */
	@Override
	public RawMessagePart loadLetterStructure(Letter letter) throws DataBaseNegotiationException {
		return (RawMessagePart) executeCustomSelect("loadLetterStructure", SELECT_LETTER_STRUCTURE_BY_LETTER,
				letter.getUid(), letter.getMessageID());
	}

	/**
	 * A part joins its parent only if the parent's row came earlier; the root's SQL NULL parent
	 * reads as 0 through getLong, matching no part unless one has id 0. Example: rows 10 with no
	 * parent, 11 and 12 under 10, 13 under 11 arrive in that order, so 11 and 12 join 10, 13 joins
	 * 11, and 10, the lowest id, is returned. No rows gives null.
	 */
	@SuppressWarnings("unchecked")
	private RawMessagePart loadLetterStructure(ResultSet resultSet) throws Exception {
		final TreeMap<Long, RawMessagePart> parts = new TreeMap<Long, RawMessagePart>();
		while (resultSet.next()) {
			long id = resultSet.getLong(1);
			RawMessagePart part = processResultSetForObject(resultSet);
			long parent = resultSet.getLong(4);
			if (parts.containsKey(parent)) {
				parts.get(parent).getBodyParts().add(part);
			}
			parts.put(id, part);
			// Headers come from one further query per part, built into a map by loadPartHeaders
			// below.
			part.setHeaders((Map<String, String>) executeCustomSelect("loadPartHeaders", 
					"SELECT P.HEADER_NAME, P.HEADER_VALUE FROM AMC.PART_HEADER AS P WHERE P.LETTER_PART_ID = ?",
					id));
		}
		return !parts.isEmpty() ? parts.firstEntry().getValue() : null;
	}
	
	/**
	 * A header name seen twice keeps the value of the later row.
	 */
	private Map<String, String> loadPartHeaders(ResultSet resultSet) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		while (resultSet.next()) {
			headers.put(resultSet.getString(1), resultSet.getString(2));
		}
		return headers;
	}
	
	@Override
	protected RawMessagePart processResultSetForObject(ResultSet resultSet)
			throws Exception {
		RawMessagePart part = new RawMessagePart();
		// The payload CLOB is read in chunks of 128 characters; a NULL payload leaves the part's
		// payload list empty.
		final Clob payload = resultSet.getClob(3);
		if (payload != null) {
			StringBuffer b = new StringBuffer();
			final char[] buff = new char[128];
			final Reader reader = payload.getCharacterStream();
			int read;
			while ((read = reader.read(buff)) != -1) {
				b.append(buff, 0, read);
				Arrays.fill(buff, (char) 0);
			}
			// The text is trimmed before being split on CRLF, so blank lines at either end of the
			// stored payload are not restored.
			part.getPayload().addAll(StringUtil.dropToTokens(b.toString().trim(), "\r\n"));
		}
		return part;
	}
}
