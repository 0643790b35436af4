package net.sf.synoria.mail.model;

import java.util.List;

/**
 * A mailbox folder that may nest child folders.
 */
public interface Folder {

	/**
	 * Name and path separator used when the server reports none.
	 */
	public static final String FOLDER_DEFAULT = "INBOX";
	public static final String DELIMITER_DEFAULT = "/";

	/**
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * 
	 * @return the label
	 */
	public String getLabel();

	public String getDelimiter();

	/**
	 * 
	 * @return TRUE if can be opened or used to store messages
	 */
	public boolean isSelectable();

	/**
	 * @return TRUE if can store other folders
	 */
	public boolean isChildrenAllowed();

	/**
	 * 
	 * @return a value indicating whether entity is enabled
	 */
	public boolean isEnabled();

	/**
	 * 
	 * @return the inner list of folders, or empty if none
	 */
	public List<Folder> getChildren();

	/**
	 * 
	 * @return the folder type
	 */
	public FolderType getType();
}
