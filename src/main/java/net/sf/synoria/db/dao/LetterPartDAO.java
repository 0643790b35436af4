/*
 * Declares storage of a letter's tree of parts keyed by a long letter id: deleting it, storing it
 * from its root RawMessagePart, and loading that root back either by id or from a Letter.
 */
package net.sf.synoria.db.dao;

import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.model.Letter;

/**
 * Interface for letter part storage DAO.
 *
 */
public interface LetterPartDAO {
	void deleteLetterStructure(long letterId) throws DataBaseNegotiationException;

	void storeLetterStructure(RawMessagePart part, long letterId) throws DataBaseNegotiationException;
	
	RawMessagePart loadLetterStructure(long letterId) throws DataBaseNegotiationException;
	
	RawMessagePart loadLetterStructure(Letter letter) throws DataBaseNegotiationException;
}
