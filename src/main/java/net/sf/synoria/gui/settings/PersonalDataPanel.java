/*
 * Builds the personal data tab: a three-row identity grid of name, surname and surname-first
 * controls above a signature list with add, delete and edit buttons. The text fields and the
 * checkbox are bound to models from PersonalDataPanelModel, so edits go straight into it.
 * Signature actions are passed to the signature mediator reached through SettingsMediator, and an
 * ApplyStateListener added last enables the settings apply state on any edit, checkbox click or
 * change to the signature list.
 */
package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.component.list.CheckedValueListCellRenderer;
import net.sf.synoria.gui.component.list.CheckedValueListMouseListener;

/**
 * UI component allowing user to change personal and identity data such as name
 * and surname of the user, signatures, etc.
 * 
 */
public class PersonalDataPanel extends JPanel {
	private JTextField name;
	private JTextField surname;
	private JCheckBox surnameFirst;
	private JList signatureList;
	private SettingsMediator mediator;

	/**
	 * Constructor with given <code>settings mediator</code>. The latter is used to scheme the events
	 * between UI and underlying signature plugin.
	 */
	public PersonalDataPanel(SettingsMediator mediator) {
		// The mediator is kept for the signature actions and for the ApplyStateListener that init
		// creates.
		this.mediator = mediator;
	}

	/**
	 * Initializes the panel components
	 * 
	 * @param model Data model for this panel
	 */
	public void init(PersonalDataPanelModel model) {
		ResourceContext context = ApplicationContext.getInstance();

		JPanel infoPanel = new JPanel();
		// Three rows by two columns, filled in add order as label then control, gives the name,
		// surname and surname-first pairs.
		GridLayout layout = new GridLayout(3,2);
		layout.setVgap(5);
		infoPanel.setLayout(layout);
		
		infoPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(context.getI18NBundleValue("label.person.identity")), 
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		infoPanel.add(new JLabel(context.getI18NBundleValue("label.person.name")));
		
		name = new JTextField();
		name.setDocument(model.getPersonIdentityModel().getNameModel());
		infoPanel.add(name);

		infoPanel.add(new JLabel(context.getI18NBundleValue("label.person.surname")));
		
		surname = new JTextField();
		surname.setDocument(model.getPersonIdentityModel().getSurnameModel());
		infoPanel.add(surname);

		infoPanel.add(new JLabel(context.getI18NBundleValue("label.surname.first")));
		
		surnameFirst = new JCheckBox();
		surnameFirst.setModel(model.getPersonIdentityModel().getSurnameFirstModel());
		infoPanel.add(surnameFirst);

		JPanel signaturePanel = new JPanel();
		signaturePanel.setLayout(new BorderLayout());
		signaturePanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(context.getI18NBundleValue("label.signatures")), 
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		signatureList = new JList();
		signatureList.setModel(model.getSignatureListModel());
		// Shows each signature with a radio-style check mark; CheckedValueListMouseListener on the
		// next line handles clicks on that mark.
		signatureList.setCellRenderer(new CheckedValueListCellRenderer.RadioListCellRenderer(true));
		signatureList.addMouseListener(new CheckedValueListMouseListener());
		signatureList.addMouseListener(new MouseAdapter() {
			/**
			 * Invoke user interface when double-click occurs on signature list.
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click opens the editor, so single clicks are left to
				// selection and the check handling.
				if (e.getClickCount()==2&& e.getButton()==MouseEvent.BUTTON1) {
					mediator.getSignatureMediator().editSignature(signatureList.getSelectedIndex());
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(signatureList);
		// The horizontal scrollbar is never shown, so the list scrolls only vertically.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		signaturePanel.add(scrollPane, BorderLayout.CENTER);
		
		JPanel signatureControls = new JPanel();
		signatureControls.setBorder(BorderFactory.createEtchedBorder());
		signatureControls.setLayout(new GridBagLayout());
		ActionControlFactory controlFactory = ActionControlFactory.Factory;
		
		JButton add = controlFactory.createSimpleActionButton(context.loadImageIcon("icon.add"));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mediator.getSignatureMediator().createSignature();
			}
		});	
		JButton delete = controlFactory.createSimpleActionButton(context.loadImageIcon("icon.delete"));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedIndex returns -1 when no signature is selected, which the check below
				// turns into doing nothing.
				int selectedSignatureIndex = signatureList.getSelectedIndex();
				// nothing selected
				if (selectedSignatureIndex < 0) {
					return;
				}
				// The mediator drops the signature first, then the same index is removed from the
				// list model; the cast requires the model from getSignatureListModel to be a
				// DefaultListModel. The removal also fires intervalRemoved, which turns the apply
				// state on.
				mediator.getSignatureMediator().removeSignature(selectedSignatureIndex);
				((DefaultListModel)signatureList.getModel()).removeElementAt(selectedSignatureIndex);
			}
		});
		JButton edit = controlFactory.createSimpleActionButton(context.loadImageIcon("icon.edit"));
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes the selected index as it is, which is -1 when no row is selected.
				mediator.getSignatureMediator().editSignature(signatureList.getSelectedIndex());
			}
		});
		GridBagConstraints constraints = new GridBagConstraints();
		// Stacks the add, delete and edit buttons in one column, top to bottom.
		constraints.gridy = 0;
		signatureControls.add(add, constraints);
		constraints.gridy = 1;
		signatureControls.add(delete, constraints);
		constraints.gridy = 2;
		signatureControls.add(edit, constraints);

		signaturePanel.add(signatureControls, BorderLayout.EAST);

		// Stacks the identity box above the signature box.
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		add(infoPanel);
		add(signaturePanel);
		
		// attach listeners to state changes
		ApplyStateListener listener = new ApplyStateListener(mediator);
		name.getDocument().addDocumentListener(listener);
		surname.getDocument().addDocumentListener(listener);
		surnameFirst.addActionListener(listener);
		signatureList.getModel().addListDataListener(listener);
	}
}
