/*
 * Holds the parts of the message viewer that mail actions need: the letters table, the letters tab
 * pane, the folder tree, the letter details and the parent frame, next to what
 * DefaultMailActionContext provides. Each getter returns what its matching setter last stored, and
 * null before that. MessageViewer creates a fresh instance for each new mediator, passes it to the
 * MessageViewerMediator constructor and reads getParentContainer right after, so at least the
 * frame must be set during that construction.
 */
package net.sf.synoria.gui.messageviewer;

import javax.swing.JFrame;

import net.sf.synoria.app.extension.DefaultMailActionContext;
import net.sf.synoria.app.extension.viewer.FolderTreeMediator;
import net.sf.synoria.app.extension.viewer.LetterDetailsMediator;
import net.sf.synoria.app.extension.viewer.LettersTabMediator;
import net.sf.synoria.app.extension.viewer.LettersTableMediator;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;

/**
 * A default <tt>MessageViewerContext</tt> implementation.
 * <p>
 * All fields should be filled up after the exemplar creation. 
 * @see MessageViewerMediator
 */
public class DefaultMessageViewerContext extends DefaultMailActionContext implements MessageViewerContext{

    private LettersTableMediator lettersTableMediator;
    private LettersTabMediator lettersTabMediator;
    private FolderTreeMediator folderTreeMediator;
    private LetterDetailsMediator letterDetailsMediator;
    /**
     * The frame that MessageViewer sizes, shows, maximises, restores from iconified and hides.
     */
    private JFrame parentContainer;
    
    /**
     * @see net.sf.synoria.app.extension.MailActionContext#getLettersTable()
     */
    @Override
    public LettersTableMediator getLettersTable() {
        return lettersTableMediator;
    }

    /**
     * @see net.sf.synoria.app.extension.viewer.MessageViewerContext#getLettersTabbedPane()
     */
    @Override
    public LettersTabMediator getLettersTabbedPane() {
        return lettersTabMediator;
    }

    /**
     * @see net.sf.synoria.app.extension.viewer.MessageViewerContext#getParentContainer()
     */
    @Override
    public JFrame getParentContainer() {
        return parentContainer;
    }

    /**
     * @see net.sf.synoria.app.extension.viewer.MessageViewerContext#getFolderTree()
     */
    @Override
    public FolderTreeMediator getFolderTree() {
        return folderTreeMediator;
    }

    /**
     * @see net.sf.synoria.app.extension.viewer.MessageViewerContext#getLetterDetails()
     */
    @Override
    public LetterDetailsMediator getLetterDetails() {
        return letterDetailsMediator;
    }

    /**
     * Setters replace the held reference without any check; passing null makes the matching getter
     * return null.
     */
    public void setLettersTable(final LettersTableMediator mediator) {
        lettersTableMediator = mediator;
    }

    public void setLettersTabbedPane(final LettersTabMediator mediator) {
        lettersTabMediator = mediator;
    }

    public void setParentContainer(final JFrame container) {
        parentContainer = container;
    }

    public void setFolderTree(final FolderTreeMediator mediator) {
        folderTreeMediator = mediator;
    }

    public void setLetterDetails(final LetterDetailsMediator mediator) {
        letterDetailsMediator = mediator;
    }
}
