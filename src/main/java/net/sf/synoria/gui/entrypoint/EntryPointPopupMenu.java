package net.sf.synoria.gui.entrypoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.ActionControlFactory;

/**
 * Popup menu of the entry point: Check mail, Notify again, the items of the extensions, Settings
 * and Exit. Extensions insert their items at the top (TOP) or after Notify again (MIDDLE).
 */
public class EntryPointPopupMenu extends JPopupMenu implements EntryPointMenu {

	private JMenuItem checkMail;
	private JMenuItem notifyAgain;
	/** Separator before Settings; MIDDLE items go before it. */
	private JPopupMenu.Separator middleSeparator;

	public EntryPointPopupMenu(final EntryPointMediator mediator) {
		ResourceContext resources = ApplicationContext.getInstance();
		ActionControlFactory factory = ActionControlFactory.Factory;
		checkMail = factory.getJMenuItem(resources.getI18NBundleValue("action.check.mail.label"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mediator.checkMail();
			}
		});
		notifyAgain = factory.getJMenuItem(resources.getI18NBundleValue("action.notify.again.label"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mediator.notifyAgain();
			}
		});
		JMenuItem settings = factory.getJMenuItem(resources.getI18NBundleValue("action.settings.label"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mediator.showSettings();
			}
		});
		JMenuItem exit = factory.getJMenuItem(resources.getI18NBundleValue("action.exit.label"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mediator.exit();
			}
		});
		middleSeparator = new JPopupMenu.Separator();
		add(checkMail);
		add(notifyAgain);
		add(middleSeparator);
		add(settings);
		addSeparator();
		add(exit);
	}

	/** @return the item that starts a mail check */
	public JMenuItem getCheckMail() {
		return checkMail;
	}

	/** @return the item that shows the mail notification again */
	public JMenuItem getNotifyAgain() {
		return notifyAgain;
	}

	/**
	 * Inserts the item at the top of the menu (TOP), with a separator below it, or after the items
	 * above Settings (MIDDLE), with a separator above it.
	 */
	@Override
	public void insert(JMenuItem menuItem, MenuLayout menuLayout, boolean separator) {
		if (menuLayout == MenuLayout.TOP) {
			insert(menuItem, 0);
			if (separator) {
				insert(new JPopupMenu.Separator(), 1);
			}
		} else {
			int index = getComponentIndex(middleSeparator);
			insert(menuItem, index);
			if (separator) {
				insert(new JPopupMenu.Separator(), index);
			}
		}
	}
}
