/*
 * Builds the message viewer window and keeps its parts in step: a folder accordion with one bar
 * per account, a letters table above a details panel, an action button bar filled by viewer
 * extension points, and a status bar. The constructor registers the table, tabbed pane, folder
 * tree and details mediator with the shared viewer context, builds the frame, then inserts
 * accounts from the accounts cache. Account insert, delete, status and edit calls change the
 * folder tree, and change the context and table when the current account is affected. Selecting a
 * folder in a tree loads its letters (remote ones from the notification cache, local ones from the
 * database), fills the table and tells extension listeners the new account and folder.
 */
package net.sf.synoria.gui.messageviewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.DefaultMailActionContext;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.MailActionContextChangeListener;
import net.sf.synoria.app.extension.letter.LetterDetailsActionExtensionPoint;
import net.sf.synoria.app.extension.viewer.ViewerExtensionPoint;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.dao.LetterPartDAO;
import net.sf.synoria.gui.ActionButtonPanel;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.BaseFrame;
import net.sf.synoria.gui.component.accordion.AccordionBar;
import net.sf.synoria.gui.component.accordion.AccordionBarInfo;
import net.sf.synoria.gui.component.accordion.AccordionBarModel;
import net.sf.synoria.gui.component.accordion.AccordionBarModelChangeListener;
import net.sf.synoria.gui.component.container.LabeledViewport;
import net.sf.synoria.gui.component.tree.CheckedValueTreeModel;
import net.sf.synoria.gui.messageviewer.foldertree.DefaultFolderTreeMediator;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsMediator;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsPanel;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageTabbedPane;
import net.sf.synoria.gui.messageviewer.messagetable.DefaultLettersTableMediator;
import net.sf.synoria.gui.messageviewer.statusbar.StatusBar;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.parser.MailMessageParser;

/**
 * Mediator component for message viewer.
 */
public final class MessageViewerMediator {
    /**
     * Application-wide singleton, read for viewer preferences, the accounts cache and localized
     * strings.
     */
    private ApplicationContext appContext;

    private JFrame messageViewerFrame;

    private DefaultLettersTableMediator messageTableMediator;
    private MessageDetailsMediator messageDetailsMediator;
    private MessageTabbedPane messageTabbedPane;
    private DefaultFolderTreeMediator folderTreeMediator;

    /**
     * Created in component(); contextChanged(MailActionContext) looks up each extension point's
     * buttons here by the point's class name, so it must exist before any context change is
     * broadcast.
     */
    private ActionButtonPanel buttonsPanel;

    /**
     * Shared viewer state: the update methods and listeners read the current account and folder
     * from it and write them back.
     */
    private DefaultMessageViewerContext context;

    /**
     * The sub-mediators are registered with the context before component() builds the frame, and
     * accounts are inserted only after the frame exists.
     */
    public MessageViewerMediator(DefaultMessageViewerContext context) {
        appContext = ApplicationContext.getInstance();

        this.context = context;

        messageTableMediator = new DefaultLettersTableMediator();
        messageDetailsMediator = new MessageDetailsMediator(context);
        messageTabbedPane = new MessageTabbedPane();
        folderTreeMediator = new DefaultFolderTreeMediator();

        this.context.setLettersTable(messageTableMediator);
        this.context.setLettersTabbedPane(messageTabbedPane);
        this.context.setFolderTree(folderTreeMediator);
        this.context.setLetterDetails(messageDetailsMediator);

        messageViewerFrame = component();

        this.context.setParentContainer(messageViewerFrame);

        // With the hide-disabled-accounts preference on, only active accounts get a bar; otherwise
        // every cached account does.
        Collection<Account> accounts = appContext.getUserData().getMessageViewerPreferences().isRemoveDisabledFromAccountsView()
                ? appContext.getAccountsCache().getActiveAccounts() : appContext.getAccountsCache().getAccounts();

        // insertAccount makes the first of these accounts current when the context has none.
        insertAccount(accounts.toArray(new Account[accounts.size()]));
    }

    /**
     * Makes the account current: opens its bar, empties the table, and if that account's remote
     * tree already has a selected folder, selects it again through update(Folder).
     */
    void update(Account account) {
        context.setAccount(account);
        folderTreeMediator.setSelectedAccount(account);
        messageTableMediator.clear();

        Folder folder = folderTreeMediator.getRemoteFolderTree(account).getSelectedFolder();
        if (folder != null) {
            update(folder);
        }
    }

    /**
     * Stores the folder in the context, then clears the current account's remote tree selection
     * before setting it, so the folder is selected anew even if it was already selected.
     */
    void update(Folder folder) {
        contextChanged(folder);
        folderTreeMediator.getRemoteFolderTree(context.getAccount()).clearSelection();
        folderTreeMediator.getRemoteFolderTree(context.getAccount()).setSelectedFolder(folder);
    }

    /**
     * Selecting the letter is queued on the Swing event thread, so the table changes only after
     * this method returns.
     */
    void update(final Letter message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                messageTableMediator.setSingleSelected(message);
            }
        });
    }

    /**
     * Removes each given account's bar from the folder tree.
     */
    synchronized void deleteAccount(Account... accounts) {
        for (Account account : accounts) {
            folderTreeMediator.remove(account);
        }

        // Only when the current account itself was removed does the view change: with no accounts
        // left the context and table are emptied, otherwise the view switches to the account whose
        // bar is now open.
        if (!folderTreeMediator.contains(context.getAccount())) {
            if (folderTreeMediator.size() == 0) {
                context.setAccount(null);
                context.setFolder(null);
                messageTableMediator.clear();
                return;
            }
            // getSelectedAccount() names the account whose bar is open after the removal; update()
            // makes it current and empties the table.
            update(folderTreeMediator.getSelectedAccount());
        }
    }

    /**
     * The first account given becomes current only when none is current yet; accounts already in
     * the tree are skipped, so repeated calls or duplicate arguments add no second bar.
     */
    synchronized void insertAccount(Account... accounts) {
        if (context.getAccount() == null && accounts.length > 0) {
            context.setAccount(accounts[0]);
        }

        for (Account account : accounts) {
            if (!folderTreeMediator.contains(account)) {
                folderTreeMediator.insert(account);
            }
        }
    }

    synchronized void statusAccount(Account... accounts) {
        boolean removeDisabled = appContext.getUserData().getMessageViewerPreferences().isRemoveDisabledFromAccountsView();

        // An active account missing from the tree is added; an inactive one is removed when
        // disabled accounts are hidden.
        for (Account account : accounts) {
            if (account.isActive() && !folderTreeMediator.contains(account)) {
                // An active account already in the tree is left as it is; with hiding off, an
                // inactive account is left as well.
                insertAccount(account);
            } else if (removeDisabled && !account.isActive()) {
                deleteAccount(account);
            }
        }
    }

    /**
     * Each account's bar is updated in place; the context and the table are left untouched.
     */
    synchronized void editAccount(Account... accounts) {
        for (Account account : accounts) {
            folderTreeMediator.update(account);
        }
    }

    /**
     * Brings the tree in line with the accounts cache and the current hide-disabled preference;
     * for each cached account at most one of the three branches below acts.
     */
    synchronized void refreshAccount() {
        boolean removeDisabled = appContext.getUserData().getMessageViewerPreferences().isRemoveDisabledFromAccountsView();

        for (Account account : appContext.getAccountsCache().getAccounts()) {
            boolean present = folderTreeMediator.contains(account);

            // Hiding on: a shown inactive account is removed, which through deleteAccount may
            // switch the current account.
            if (removeDisabled && present && !account.isActive()) {
                deleteAccount(account);
                continue;
            }

            // Hiding off: an inactive account missing from the tree is inserted; an active account
            // missing from the tree is not inserted here.
            if ((!removeDisabled && !present && !account.isActive())) {
                insertAccount(account);
                continue;
            }

            // Accounts that are still present get their bar refreshed; an account inserted or
            // deleted above has already been skipped by continue.
            if (present) {
                folderTreeMediator.update(account);
            }
        }
    }

    /**
     * Takes letters grouped by folder for one account. The open bar's tree is refreshed whichever
     * account is given; the table changes only when that account is current and its remote tree
     * has a selected folder that is a key of the map.
     */
    synchronized void update(Account account, Map<Folder, List<Letter>> letters) {
        folderTreeMediator.getRemoteFolderTree(folderTreeMediator.getSelectedAccount()).refresh();

        if (!account.equals(context.getAccount())) {
            return;
        }

        Folder selected = folderTreeMediator.getRemoteFolderTree(account).getSelectedFolder();
        if (selected == null) {
            return;
        }

        // Stops at the first key equal to the selected folder; its letters go to the table with
        // insert(false, ...), whereas a folder switch uses insert(true, ...).
        for (Folder folder : letters.keySet()) {
            if (selected.equals(folder)) {
                List<Letter> lettersList = letters.get(folder);
                messageTableMediator.insert(false, lettersList.toArray(new Letter[lettersList.size()]));
                break;
            }
        }

        // Extensions are notified even when no folder matched, with the viewer context itself as
        // the mail action context.
        contextChanged(context);
    }

    /**
     * Each extension point's listener receives only the buttons that point contributed, found
     * under the point's class name as registered in component(); points without a listener are
     * skipped.
     */
    public void contextChanged(MailActionContext context) {
        for (ViewerExtensionPoint point : ExtensionProvider.Provider.getViewerExtensionPoints()) {
            MailActionContextChangeListener listener = point.listener();
            if (listener == null) {
                continue;
            }

            listener.contextChanged(context, buttonsPanel.getActionButtons(point.getClass().getName()));
        }
    }

    /**
     * Unlike update(Folder), this sets the context folder and selects it for the current account
     * without clearing the remote tree selection; mouse presses on either tree use it.
     */
    private void contextChanged(Folder folder) {
        context.setFolder(folder);
        folderTreeMediator.select(context.getAccount(), folder);
    }

    /**
     * Returns the existing frame if there is one, so the window is built once. Layout: buttons at
     * the top, a tabbed pane in the centre whose tab holds the accordion beside a
     * table-over-details split, and the status bar at the bottom.
     */
    private JFrame component() {
        if (messageViewerFrame != null) {
            return messageViewerFrame;
        }

        BaseFrame frame = new BaseFrame(appContext);
        frame.setTitle(appContext.getI18NBundleValue("dialog.message.viewer.title"));

        final JTable messageTable = messageTableMediator.component();

        final JScrollPane tableScrollPane = new JScrollPane();
        final LabeledViewport tableViewport = new LabeledViewport();
        tableScrollPane.setViewport(tableViewport);
        tableScrollPane.getViewport().add(messageTable);

        buttonsPanel = new ActionButtonPanel();

        // Each extension point's buttons are grouped under its class name; a point that returns
        // null adds no buttons.
        for (ViewerExtensionPoint point : ExtensionProvider.Provider.getViewerExtensionPoints()) {
            AbstractButton[] buttons = point.controls(MessageViewer.Viewer.getContext());

            if (buttons != null) {
                buttonsPanel.addActionButtons(buttons, point.getClass().getName());
            }
        }

        AccordionBar folderAccordionBar = folderTreeMediator.component();

        final MessageDetailsPanel messageDetailsPanel = messageDetailsMediator.component(frame, LetterDetailsActionExtensionPoint.State.VIEW);

        // Only row inserts and deletes re-check the selection here; updates to existing rows are
        // ignored.
        messageTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if ((e.getType() != TableModelEvent.INSERT) && (e.getType() != TableModelEvent.DELETE)) {
                    return;
                }

                // True only when exactly one row is selected in a non-empty table; for example,
                // two selected rows or an empty table give switchPanels(false).
                boolean singleChosen = (messageTable.getRowCount() > 0) && (!messageTable.getSelectionModel().isSelectionEmpty()) &&
                        (messageTable.getSelectedRowCount() == 1);

                messageDetailsPanel.switchPanels(singleChosen);
            }
        });
        messageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                boolean singleChosen = (messageTable.getRowCount() > 0) && (!messageTable.getSelectionModel().isSelectionEmpty()) &&
                        (messageTable.getSelectedRowCount() == 1);

                messageDetailsPanel.switchPanels(singleChosen);

                // With exactly one row selected, that letter's details are expanded as well as
                // shown.
                if (singleChosen) {
                    messageDetailsMediator.expandLetterDetails(messageTableMediator.getSingle(false));
                }
            }
        });

        final JSplitPane messageSplitPane = new JSplitPane();
        messageSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Extra height is shared equally between the table and the details panel.
        messageSplitPane.setResizeWeight(0.5D);
        messageSplitPane.setOneTouchExpandable(true);
        messageSplitPane.setTopComponent(tableScrollPane);
        messageSplitPane.setBottomComponent(messageDetailsPanel);

        final StatusBar statusBar = new StatusBar(frame);

        // The status bar's progress display follows command executions reported by the command
        // service.
        CommandExecutionService.Service.addCommandExecutionObserver(statusBar.getProgressBarEventObserver());

        folderAccordionBar.getModel().addModelChangeListener(new AccordionBarModelChangeListener() {
            public void barAdded(ChangeEvent e) {
            }

            public void barRemoved(ChangeEvent e) {
            }

            // Deferred with invokeLater. The open bar's name is an account UUID looked up in the
            // accounts cache; a different account becomes current through update(Account). The
            // table viewport then draws the disabled-account label over the table only when the
            // current account is inactive.
            public void barSelected(ChangeEvent e) {
                final AccordionBarModel model = (AccordionBarModel) e.getSource();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        AccordionBarInfo selected = model.getVisibleBarInfo();
                        Account selectedAccount = appContext.getAccountsCache().getByUuid(selected.getName());
                        if (!selectedAccount.equals(context.getAccount())) {
                            update(selectedAccount);
                        }

                        statusBar.setInfoText(context.getAccount().getTitle());

                        boolean active = context.getAccount().isActive();
                        tableViewport.setDrawLabel(!active);
                        if (!active) {
                            tableViewport.setLabel(appContext.getI18NBundleValue("message.account.is.disabled"));
                        }
                    }
                });
            }
        });

        // Remote folders take their letters from the notification cache.
        folderTreeMediator.addFolderTreeSelectionChangeListener(FolderType.REMOTE, new FolderTreeSelectionListener() {
            protected void updateStatuses(Folder selectedFolder) {
                statusBar.setInfoText(context.getAccount().getTitle() + " - " + appContext.getI18NBundleValue("label.remote")
                        + "  [" + context.getFolder().getLabel() + "]");

                boolean containsLetters = NotificationCache.getInstance().containsLetters(context.getAccount(), context.getFolder());
                // The label is drawn when the folder is disabled or has no cached letters; the
                // disabled message takes precedence over the no-new-letters message.
                tableViewport.setDrawLabel(!containsLetters || !context.getFolder().isEnabled());
                if (!context.getFolder().isEnabled()) {
                    tableViewport.setLabel(appContext.getI18NBundleValue("message.folder.checking.disabled"));
                } else if (!containsLetters) {
                    tableViewport.setLabel(appContext.getI18NBundleValue("message.no.new.letters.in.folder"));
                }
            }

            @Override
            protected List<Letter> letters(Folder folder) {
                return NotificationCache.getInstance().get(context.getAccount(), folder);
            }
        });
        folderTreeMediator.addFolderTreeSelectionChangeListener(FolderType.LOCAL, new FolderTreeSelectionListener() {
            protected void updateStatuses(Folder selectedFolder) {
                statusBar.setInfoText(context.getAccount().getTitle() + " - " + appContext.getI18NBundleValue("label.local")
                        + "  [" + context.getFolder().getLabel() + "]");

                // Local folders are counted in the database; an empty folder shows the no-letters
                // label.
                boolean containsLetters = DefaultDAOFactory.getInstance().getLetterDAO().count(selectedFolder) > 0;
                tableViewport.setDrawLabel(!containsLetters);
                if (!containsLetters) {
                    tableViewport.setLabel(appContext.getI18NBundleValue("message.no.letters.in.folder"));
                }
            }

            @Override
            protected List<Letter> letters(Folder folder) {
                List<Letter> letters;
                try {
                    // Each stored letter has its raw structure loaded and is parsed into From, CC,
                    // To and body before display. A database failure is printed and gives an empty
                    // list.
                    letters = DefaultDAOFactory.getInstance().getLetterDAO().findAll(folder);
                    LetterPartDAO letterPartDAO = DefaultDAOFactory.getInstance().getLetterPartDAO();
                    for (Letter letter : letters) {
                        ((LetterImpl) letter).setRawMessage(letterPartDAO.loadLetterStructure(letter));

                        MailMessageParser parser = new MailMessageParser();
                        parser.parseFromHeader((LetterImpl) letter);
                        parser.parseAddresseesHeader((LetterImpl) letter, "CC");
                        parser.parseAddresseesHeader((LetterImpl) letter, "To");
                        parser.processBody(((LetterImpl) letter).getRawMessage(), (LetterImpl) letter);
                    }
                } catch (DataBaseNegotiationException e) {
                    e.printStackTrace();
                    letters = new ArrayList<Letter>();
                }

                return letters;
            }
        });
        // Mouse presses on either tree also set the context folder, through
        // ContextFolderChangeListener.
        folderTreeMediator.addFolderChangeListener(FolderType.LOCAL, new ContextFolderChangeListener());
        folderTreeMediator.addFolderChangeListener(FolderType.REMOTE, new ContextFolderChangeListener());

        JSplitPane mainSplitPane = new JSplitPane();
        mainSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        mainSplitPane.setLeftComponent(folderAccordionBar);
        mainSplitPane.setRightComponent(messageSplitPane);

        messageTabbedPane.addTab(appContext.getI18NBundleValue("action.messages.label"), mainSplitPane, false);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(buttonsPanel, BorderLayout.NORTH);
        frame.getContentPane().add(messageTabbedPane, BorderLayout.CENTER);
        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu(appContext.getI18NBundleValue("menu.label"));
        menu.add(ActionControlFactory.Factory.getJMenuItem(appContext.getI18NBundleValue("action.close.label"), new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MessageViewer.Viewer.hide();
            }
        }));
        menuBar.add(menu);
        frame.setJMenuBar(menuBar);

        // Closing the window takes the same path as the Close menu item.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosed(e);
                MessageViewer.Viewer.hide();
            }
        });
        return frame;
    }

    /**
     * Shared selection handling for the remote and local trees: subclasses supply the status text
     * and label (updateStatuses) and a folder's letters (letters). The work runs later on the
     * event thread, and a cleared selection with no lead path is ignored. The steps run in order:
     * set the context folder, update the status, load letters, flush the details of the old rows,
     * replace the table rows, then notify extensions.
     */
    private abstract class FolderTreeSelectionListener implements TreeSelectionListener {

        protected abstract void updateStatuses(Folder selectedFolder);

        protected abstract List<Letter> letters(Folder folder);

        public void valueChanged(TreeSelectionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    TreePath selected = e.getNewLeadSelectionPath();
                    if (selected == null) {
                        return;
                    }

                    JTree tree = (JTree) e.getSource();
                    CheckedValueTreeModel model = (CheckedValueTreeModel) tree.getModel();
                    Folder selectedFolder = (Folder) model.valueByPath(selected);
                    // A folder selected by the code (after a delete or a reload) is the context too;
                    // a path whose nodes a reload has since replaced is passed over.
                    if (selectedFolder == null) {
                        return;
                    }
                    // Set before updateStatuses, which reads context.getFolder().
                    context.setFolder(selectedFolder);

                    updateStatuses(selectedFolder);

                    List<Letter> letters = letters(selectedFolder);

                    // The details kept for the letters leaving go: letters of two folders can be equal.
                    messageDetailsMediator.flush(messageTableMediator.get(false));
                    messageTableMediator.insert(true, letters.toArray(new Letter[letters.size()]));

                    // Extensions get a new context object holding only the account and folder, not
                    // the viewer context itself.
                    DefaultMailActionContext mailActionContext = new DefaultMailActionContext();
                    mailActionContext.setAccount(context.getAccount());
                    mailActionContext.setFolder(context.getFolder());

                    contextChanged(mailActionContext);
                }
            });
        }

    }

    /**
     * Sets the context folder from the pressed row when a press lands on a tree row while the tree
     * has a selection; presses outside any row are ignored.
     */
    private class ContextFolderChangeListener extends MouseAdapter {

        public ContextFolderChangeListener() {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            Folder selectedFolder;
            if ((e.getButton() != MouseEvent.BUTTON1) && (e.getClickCount() != 1)) {
                return;
            }

            JTree tree = (JTree) e.getComponent();

            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            TreePath selected = tree.getSelectionPath();

            if ((path == null) || (selected == null)) {
                return;
            }

            CheckedValueTreeModel model = (CheckedValueTreeModel) tree.getModel();
            // The folder comes from the pressed row's path, which can differ from the selected
            // path.
            selectedFolder = (Folder) model.valueByPath(path);

            contextChanged(selectedFolder);
        }
    }
}
