/*
 * Builds the Accounts tab over the model of the AccountListMediator it is given; the constructor
 * only stores the mediator, and init must run before the panel shows anything. Each control passes
 * the list's selected index to one mediator call. That index is -1 when no row is selected, and
 * each of those calls returns early or does nothing on -1. The Apply listener is registered on the
 * same model the list shows, so it hears the list data events of every change the mediator makes
 * there.
 */
package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.component.list.HistoryListCellRenderer;

/**
 * Settings <strong>Accounts</strong> tab: the list of accounts, inactive ones drawn apart, with
 * buttons to add, edit, delete, and activate or deactivate the selected one.
 */
public class AccountsPanel extends JPanel {
	/**
	 * Raw JList over the mediator's model; getSelectedIndex() is what links a button to an account
	 * row.
	 */
	private JList accountList;
	private AccountListMediator mediator;

	public AccountsPanel(AccountListMediator mediator) {
		this.mediator = mediator;
	}

	/**
	 * Builds the list and buttons; changes of the list enable Apply through the listener.
	 */
	public void init(ApplyStateListener listener) {
		ResourceContext context = ApplicationContext.getInstance();
		ActionControlFactory controlFactory = ActionControlFactory.Factory;

		// The list shows the mediator's model itself, not a copy, so deletions, status changes and
		// edits appear as soon as the mediator makes them.
		accountList = new JList(mediator.getModel());
		accountList.setCellRenderer(new HistoryListCellRenderer());
		accountList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click opens the editor; a single click just selects
				// the row.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					mediator.editAccount(accountList.getSelectedIndex());
				}
			}
		});

		JButton add = controlFactory.createSimpleActionButton(context.loadImageIcon("icon.add"));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Adding needs no selected row, so this button ignores the list.
				mediator.createAccount();
			}
		});
		JButton edit = controlFactory.createSimpleActionButton(context.loadImageIcon("icon.edit"));
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mediator.editAccount(accountList.getSelectedIndex());
			}
		});
		JButton delete = controlFactory.createSimpleActionButton(context.loadImageIcon("icon.delete"));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a selection this passes -1, which deleteAccount and changeAccountStatus
				// both ignore.
				mediator.deleteAccount(accountList.getSelectedIndex());
			}
		});
		JButton status = new JButton(context.getI18NBundleValue("action.account.status.label"));
		status.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mediator.changeAccountStatus(accountList.getSelectedIndex());
			}
		});

		// One column of buttons: gridy 0 to 3 puts add, edit, delete and status top to bottom.
		// HORIZONTAL fill stretches each button to the column's width, so the four line up with
		// the widest.
		JPanel controls = new JPanel(new GridBagLayout());
		controls.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;
		controls.add(add, constraints);
		constraints.gridy = 1;
		controls.add(edit, constraints);
		constraints.gridy = 2;
		controls.add(delete, constraints);
		constraints.gridy = 3;
		controls.add(status, constraints);

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The list takes the centre, and so all extra space; the buttons keep their preferred
		// width on the east side.
		add(controlFactory.createScrollWrapper(accountList), BorderLayout.CENTER);
		add(controls, BorderLayout.EAST);

		// Registered last, once the list exists, as a ListDataListener on the model, so it hears
		// the model's list data events rather than the clicks.
		mediator.getModel().addListDataListener(listener);
	}
}
