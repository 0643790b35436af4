package net.sf.synoria.mail.model;

import java.util.List;

/**
 * Box of mails
 * 
 */
public interface MailBox {

	/**
	 * @return the folders
	 */
	public List<Folder> getFolders();

}
