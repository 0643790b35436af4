/*
 * Declares letter persistence within folders: moving a letter between two folders, saving one into
 * a folder with a long result, finding one by UID or all in a folder, deleting one or a folder's
 * letters, counting and testing membership. Only count and contains declare no
 * DataBaseNegotiationException.
 */
package net.sf.synoria.db.dao;

import java.util.List;

import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Interface for database operations with letters.
 *
 */
public interface LetterDAO {
	void move(Letter letter, Folder sourceFolder, Folder destFolder) throws DataBaseNegotiationException;
	
	long save(Letter letter, Folder folder) throws DataBaseNegotiationException;
	
	Letter findByUid(String uid, Folder folder) throws DataBaseNegotiationException;
	
	List<Letter> findAll(Folder folder) throws DataBaseNegotiationException;
	
	void delete(Letter letter, Folder folder) throws DataBaseNegotiationException;

	void delete(Folder folder) throws DataBaseNegotiationException;
	
	int count(Folder folder);
	
	boolean contains(Folder folder, Letter letter);
}
