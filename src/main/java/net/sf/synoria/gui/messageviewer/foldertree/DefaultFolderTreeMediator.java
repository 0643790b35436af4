package net.sf.synoria.gui.messageviewer.foldertree;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.DefaultMailActionContext;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.viewer.FolderTree;
import net.sf.synoria.app.extension.viewer.FolderTreeMediator;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.app.extension.viewer.ViewerExtensionPoint;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.gui.component.accordion.AccordionBar;
import net.sf.synoria.gui.component.accordion.AccordionBarModel;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;

/**
 * The folders of the message viewer: one bar per account in an {@link AccordionBar}, named by
 * the account's uuid, holding the account's remote and local folder trees. A right click opens
 * a popup built from the viewer extension points: on a folder their menus with the folder
 * actions, on the empty part of a tree the tree actions, elsewhere on the bar the account
 * actions.
 */
public class DefaultFolderTreeMediator implements FolderTreeMediator {
	private static final Logger logger = Logger.getLogger(DefaultFolderTreeMediator.class.getName());

	private final AccordionBar accordionBar = new AccordionBar();

	/**
	 * The trees of each account shown, by account uuid.
	 */
	private final Map<String, AccountTrees> trees = new LinkedHashMap<String, AccountTrees>();

	/**
	 * Listeners are kept per type so trees built later, for accounts added later, get them too.
	 * The constructor fills every type, so get(type) never returns null.
	 */
	private final Map<FolderType, List<TreeSelectionListener>> selectionListeners = new LinkedHashMap<FolderType, List<TreeSelectionListener>>();
	private final Map<FolderType, List<MouseListener>> folderChangeListeners = new LinkedHashMap<FolderType, List<MouseListener>>();

	public DefaultFolderTreeMediator() {
		for (FolderType type : FolderType.values()) {
			selectionListeners.put(type, new ArrayList<TreeSelectionListener>());
			folderChangeListeners.put(type, new ArrayList<MouseListener>());
		}
	}

	public AccordionBar component() {
		return accordionBar;
	}

	/**
	 * Adds a bar with the account's trees, the last one.
	 */
	public synchronized void insert(Account account) {
		AccountTrees accountTrees = new AccountTrees(account);
		// An account already shown gets new trees under the same uuid, keeping its place in the
		// map's order.
		trees.put(account.getUuid(), accountTrees);
		accordionBar.getModel().addBar(account.getUuid(), account.getTitle(), accountTrees.panel);
	}

	/**
	 * Shows the account as it is now: its title and its folders, read again.
	 */
	public synchronized void update(Account account) {
		AccountTrees accountTrees = trees.get(account.getUuid());
		if (accountTrees == null) {
			return;
		}
		// The account object is replaced, as the one passed may be a new instance with the same
		// uuid.
		accountTrees.account = account;
		// load keeps each tree's selection if that folder is still shown.
		accountTrees.remote.load(account, account.getMailBox().getFolders());
		accountTrees.local.load(account, localFolders(account));
		accordionBar.getModel().updateBar(account.getUuid(), account.getTitle());
	}

	public synchronized void remove(Account account) {
		trees.remove(account.getUuid());
		accordionBar.getModel().removeBar(account.getUuid());
	}

	public synchronized boolean contains(Account account) {
		// A null account is never shown, so setSelectedAccount and select do nothing for it.
		return account != null && trees.containsKey(account.getUuid());
	}

	public synchronized int size() {
		return trees.size();
	}

	/**
	 * Opens the account's bar.
	 */
	public void setSelectedAccount(Account account) {
		AccordionBarModel model = accordionBar.getModel();
		// The bar is set visible only when it is not already open.
		if (contains(account) && !model.isVisibleBar(account.getUuid())) {
			model.setVisibleBar(account.getUuid());
		}
	}

	/**
	 * @return the account of the open bar, or null when no account is shown
	 */
	public synchronized Account getSelectedAccount() {
		AccordionBarModel model = accordionBar.getModel();
		if (model.empty()) {
			return null;
		}
		// Bars are named by account uuid. A bar with no trees entry yields null.
		AccountTrees accountTrees = trees.get(model.getVisibleBarInfo().getName());
		return accountTrees == null ? null : accountTrees.account;
	}

	/**
	 * Opens the account's bar and, as only one folder of an account is chosen at a time, clears
	 * the selection of the tree the folder is not in.
	 */
	public void select(Account account, Folder folder) {
		setSelectedAccount(account);
		AccountTrees accountTrees = account == null ? null : trees.get(account.getUuid());
		// The folder's own tree is left alone: a remote folder clears the local tree, a local
		// folder the remote one.
		if (accountTrees == null || folder == null) {
			return;
		}
		(folder.getType() == FolderType.REMOTE ? accountTrees.local : accountTrees.remote).clearSelection();
	}

	@Override
	public FolderTree getRemoteFolderTree(Account account) {
		// The account must not be null. The result is null for an account not shown.
		AccountTrees accountTrees = trees.get(account.getUuid());
		return accountTrees == null ? null : accountTrees.remote;
	}

	@Override
	public FolderTree getLocalFolderTree(Account account) {
		AccountTrees accountTrees = trees.get(account.getUuid());
		return accountTrees == null ? null : accountTrees.local;
	}

	@Override
	public void refresh(Account account) {
		AccountTrees accountTrees = trees.get(account.getUuid());
		if (accountTrees != null) {
			accountTrees.remote.refresh();
			accountTrees.local.refresh();
		}
	}

	/**
	 * The listener is told of selection changes in the trees of the type, of every account; the
	 * event's source is the tree.
	 */
	public synchronized void addFolderTreeSelectionChangeListener(FolderType type, TreeSelectionListener listener) {
		// The listener goes on the trees there now and is remembered for trees built later. Adding
		// it twice means it is told twice.
		selectionListeners.get(type).add(listener);
		for (AccountTrees accountTrees : trees.values()) {
			accountTrees.tree(type).addTreeSelectionListener(listener);
		}
	}

	/**
	 * The listener is told of mouse events on the trees of the type, of every account, after the
	 * tree has selected the folder under the mouse.
	 */
	public synchronized void addFolderChangeListener(FolderType type, MouseListener listener) {
		folderChangeListeners.get(type).add(listener);
		for (AccountTrees accountTrees : trees.values()) {
			accountTrees.tree(type).addMouseListener(listener);
		}
	}

	private List<Folder> localFolders(Account account) {
		try {
			return DefaultDAOFactory.getInstance().getFolderDAO().load(account.getUuid());
		} catch (DataBaseNegotiationException dbne) {
			logger.log(Level.INFO, "Unable to load list of local folders for account " + account);
			logger.log(Level.SEVERE, dbne.getMessage(), dbne);
			// A fresh mutable list, so the account still gets a local tree and top-level folders
			// can be inserted into it.
			return new ArrayList<Folder>();
		}
	}

	/**
	 * The trees of one account and the component of its bar.
	 */
	private class AccountTrees {
		private Account account;
		private final DefaultFolderTree remote;
		private final DefaultFolderTree local;
		private final JComponent panel;

		AccountTrees(Account account) {
			this.account = account;
			// account is set above first, since tree(type, folders) passes it to each new tree.
			remote = tree(FolderType.REMOTE, account.getMailBox().getFolders());
			local = tree(FolderType.LOCAL, localFolders(account));

			ApplicationContext context = ApplicationContext.getInstance();
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, section(context
					.getI18NBundleValue("label.remote"), remote), section(context.getI18NBundleValue("label.local"),
					local));
			// The remote section gets 70% of any extra height.
			split.setResizeWeight(0.7D);
			split.setBorder(BorderFactory.createEmptyBorder());
			panel = split;
		}

		DefaultFolderTree tree(FolderType type) {
			return type == FolderType.REMOTE ? remote : local;
		}

		private DefaultFolderTree tree(FolderType type, List<Folder> folders) {
			DefaultFolderTree tree = new DefaultFolderTree(account, type, folders);
			// The popup listener comes first, so the folder under the mouse is selected before the
			// other listeners hear of the press.
			tree.addMouseListener(new PopupListener(this, type));
			for (TreeSelectionListener listener : selectionListeners.get(type)) {
				tree.addTreeSelectionListener(listener);
			}
			for (MouseListener listener : folderChangeListeners.get(type)) {
				tree.addMouseListener(listener);
			}
			return tree;
		}

		private JComponent section(String title, JTree tree) {
			JLabel label = new JLabel(title);
			label.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			JPanel section = new JPanel(new BorderLayout());
			section.add(label, BorderLayout.NORTH);
			section.add(new JScrollPane(tree), BorderLayout.CENTER);
			// A null type makes a right click on the label or border open the account actions.
			section.addMouseListener(new PopupListener(this, null));
			return section;
		}
	}

	/**
	 * Opens the popup of a tree, or of the account when the type is null.
	 */
	private class PopupListener extends MouseAdapter {
		private final AccountTrees accountTrees;
		private final FolderType type;

		PopupListener(AccountTrees accountTrees, FolderType type) {
			this.accountTrees = accountTrees;
			this.type = type;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Both press and release are checked, as the popup trigger comes on press on some
			// platforms and on release on others.
			popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			popup(e);
		}

		private void popup(final MouseEvent e) {
			if (!e.isPopupTrigger()) {
				return;
			}
			Folder folder = null;
			if (type != null) {
				// Listeners with a type are only added to trees, so the cast holds.
				JTree tree = (JTree) e.getComponent();
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// A null path is the empty part of the tree. The folder stays null and the tree
				// actions are offered.
				if (path != null) {
					tree.setSelectionPath(path);
					folder = accountTrees.tree(type).getSelectedFolder();
				}
			}
			final DefaultMailActionContext actionContext = new DefaultMailActionContext();
			actionContext.setAccount(accountTrees.account);
			actionContext.setFolder(folder);
			// Built once the viewer has taken the new folder and its letters, which the actions
			// read to know whether they are enabled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JPopupMenu popup = popup(actionContext);
					// A popup with no entries is not shown.
					if (popup.getComponentCount() > 0) {
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});
		}

		private JPopupMenu popup(DefaultMailActionContext actionContext) {
			MessageViewerContext viewerContext = MessageViewer.Viewer.getContext();
			JPopupMenu popup = new JPopupMenu();
			for (ViewerExtensionPoint point : ExtensionProvider.Provider.getViewerExtensionPoints()) {
				if (actionContext.getFolder() != null) {
					JMenu menu = point.menu(actionContext);
					Action[] actions = point.onFolder(viewerContext, actionContext);
					// A point without a menu or without folder actions adds nothing, so no empty
					// menus appear.
					if (menu == null || actions == null || actions.length == 0) {
						continue;
					}
					for (Action action : actions) {
						menu.add(action);
					}
					popup.add(menu);
				} else {
					// With no type, as on the label, the account actions are offered.
					Action[] actions = type == null ? point.onAccount(viewerContext, actionContext) : point
							.onFolderTree(viewerContext, actionContext, type);
					if (actions != null) {
						for (Action action : actions) {
							popup.add(action);
						}
					}
				}
			}
			return popup;
		}
	}
}
