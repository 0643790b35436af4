package net.sf.synoria.app.extension.viewer;

import javax.swing.JFrame;

import net.sf.synoria.app.extension.MailActionContext;

/**
 * The parts of the message viewer, with the account and folder it shows.
 */
public interface MessageViewerContext extends MailActionContext {

	/**
	 * The mediators give extensions access to the viewer's table, tabs, folder trees and letter
	 * details.
	 */
	LettersTableMediator getLettersTable();

	LettersTabMediator getLettersTabbedPane();

	/**
	 * @return the viewer's frame
	 */
	JFrame getParentContainer();

	FolderTreeMediator getFolderTree();

	LetterDetailsMediator getLetterDetails();

}
