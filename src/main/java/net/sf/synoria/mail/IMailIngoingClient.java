package net.sf.synoria.mail;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.MailBox;

/**
 * Declares high level operations for checking account's mail.
 * 
 */
public interface IMailIngoingClient extends IMailClient {
    /**
     * Sets list of email uids of all checked until now mailbox's email letters.
     * 
     * @param checkedLetterUids list of last checked emails folder-to-uids
     */
    void setCheckedUidList(Map<Folder, List<String>> checkedLetterUids);

    /**
     * Gets list of email uids of all checked until now mailbox's email letters.
     * 
     * @return list of uids of last checked emails
     */
    Map<Folder, List<String>> getCheckedUidList();

    /**
     * Gets the mailbox's unread emails grouped by folders.
     * 
     * @param mailBox mailbox (folder) to check
     * @param includeSpam value - operate the folders, marked as spam or not
     * @return unread emails in mailbox grouped by folders
     * @throws IOException errors, related with IO operations (for example, while connection to or from server)
     * @throws ProtocolException receiving exceptions from server (not responds to commands or similar)
     */
    Map<Folder, List<Letter>> checkUnread(MailBox mailBox, boolean includeSpam) throws IOException, ProtocolException;

    /**
     * Marks letters passed list as read.
     *
     * @param folder source folder
     * @param unreadLetters list of unread emails
     * @return uids of emails, marked as read
     * @throws IOException some operating errors, related with IO operations (client-server)
     * @throws ProtocolException exceptions, receiving from server, as the result of wrong method execution
     */
    List<String> markAsRead(Folder folder, List<Letter> unreadLetters) throws IOException, ProtocolException;

    /**
     * Marks passed in list as deleted.
     *
     * @param folder source folder
     * @param deleteFlagLetters emails, to be removed
     * @return uids of removed emails
     * @throws IOException some operating errors, related with IO operations (client-server)
     */
    List<String> markDelete(Folder folder, List<Letter> deleteFlagLetters) throws IOException, ProtocolException;

    /**
     * Fetches passed letters.
     *
     * @param folder source folder
     * @param letters letters, whose uids will be fetched and information about will be added to result.
     * @return fetched letters
     * @throws IOException some operating errors, related with IO operations (client-server)
     * @throws ProtocolException exceptions, receiving from server, as the result of wrong method execution
     */
    List<Letter> fetch(Folder folder, List<Letter> letters) throws IOException, ProtocolException;

    /**
     * Gets full folders list.
     * 
     * @return list of mailbox folders
     * @throws IOException some operating errors, related with IO operations (client-server)
     * @throws ProtocolException errors, receiving from server as a result of incorrect method execution
     * (e.g. no such folder)
     */
    List<Folder> listFolders() throws IOException, ProtocolException;

    /**
     * Creates new folder in the given parent folder.
     *
     * @param location folder containing passed in <code>parent</code> folder, or <code>null</code>
     * @param parentFolder parent folder, where will be created the folder, or <code>null</code>
     * @param newName name of folder
     * @throws IOException io errors
     * @throws ProtocolException negative response from server
     */
    void createFolder(Folder location, Folder parentFolder, String newName) throws IOException, ProtocolException;

    /**
     * Removes folder from server.
     *
     * @param folderToDelete folder to be removed
     * @throws IOException io errors
     * @throws ProtocolException wrong method executing
     */
    void deleteFolder(Folder folderToDelete) throws IOException, ProtocolException;

    /**
     * Renames folderToRename folder to newName and returns its path.
     *
     * @param folderToRename folder to rename
     * @param newName new folder name
     * @return full path of new folder
     * @throws IOException io errors
     * @throws ProtocolException method execution goes wrong
     */
    String renameFolder(Folder folderToRename, String newName) throws IOException, ProtocolException;

    /**
     * Copies letters from sourceFolder to targetFolder and returns the copied letters.
     *
     * @param letters emails to copy
     * @param sourceFolder source folder
     * @param targetFolder target folder
     * @return copied letters
     * @throws IOException server not answer or error while processing output/input
     * @throws ProtocolException server returns an error
     */
    List<Letter> copy(List<Letter> letters, Folder sourceFolder, Folder targetFolder) throws IOException, ProtocolException;
}
