/*
 * Builds the server form for one account from an AccountServerInfoPanelModel, laid out as a label
 * column and an input column. The host and port fields and the default-port checkbox are bound to
 * the Document and ButtonModel objects held by the model's ServerSettingsPanelModel, so typing
 * writes straight into the model and nothing is copied back here. init must run before the panel
 * is shown, and getModel returns null until it does.
 */
package net.sf.synoria.gui.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.model.ValueIDComboModel;

/**
 * UI panel to configure remote mailbox server settings.
 * 
 */
public class AccountServerInfoPanel extends JPanel {
	private JTextField host;
	private JTextField port;
	private AccountServerInfoPanelModel model;

	/**
	 * Initializes the panel's components
	 * 
	 * @param model
	 *          UI model for account server info panel
	 */
	public void init(AccountServerInfoPanelModel model) {
		this.model = model;
		final ResourceContext context = ApplicationContext.getInstance();

		// A 15-pixel empty border on all four sides keeps the fields away from the panel edge.
		setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		// One constraints object is reused for every row; only gridx and gridy change, so fill,
		// weights and anchor set here apply to all cells.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.anchor = GridBagConstraints.CENTER;

		// protocol combo box
		constraints.gridx = 0;
		constraints.gridy = 0;
		add(new JLabel(context.getI18NBundleValue("label.protocol"), JLabel.LEFT), constraints);

		ValueIDComboModel<Integer> protocolModel = model.getServerSettingsPanelModel()
				.getProtocolSelectionModel();
		constraints.gridx = 1;
		constraints.gridy = 0;
		// The protocol can only be changed when there is more than one to choose from; with
		// exactly one, its text is shown in a read-only label taken from index 0.
		if (protocolModel.getSize() > 1) {
			add(new JComboBox(protocolModel), constraints);
		} else {
			add(new JLabel(protocolModel.getElementAt(0).toString(), JLabel.CENTER), constraints);
		}

		// host
		constraints.gridx = 0;
		constraints.gridy = 1;
		add(new JLabel(context.getI18NBundleValue("label.host"), JLabel.LEFT), constraints);

		host = new JTextField();
		host.setDocument(model.getServerSettingsPanelModel().getHostModel());
		constraints.gridx = 1;
		constraints.gridy = 1;
		add(host, constraints);

		// port number
		constraints.gridx = 0;
		constraints.gridy = 2;
		add(new JLabel(context.getI18NBundleValue("label.port"), JLabel.LEFT), constraints);

		JPanel portWrapperPanel = new JPanel();
		// The port field sits above the default-port checkbox inside one cell of column 1.
		portWrapperPanel.setLayout(new BoxLayout(portWrapperPanel, BoxLayout.Y_AXIS));
		final JCheckBox useDefaultPort = new JCheckBox();
		useDefaultPort.setModel(model.getServerSettingsPanelModel().getUseDefaultPortModel());
		useDefaultPort.setText(context.getI18NBundleValue("label.use.default"));
		useDefaultPort.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Switching the checkbox in either direction empties the port text, so a typed
				// port never lingers once the default is chosen.
				port.setText("");
				port.setEnabled(!useDefaultPort.isSelected());
			}
		});
		// The listener above reads the port field only when an event fires, which happens after
		// this assignment, so it is not null when used.
		port = new JTextField();
		port.setDocument(model.getServerSettingsPanelModel().getPortModel());
		// Sets the starting enabled state from the bound checkbox model, because the item listener
		// only reacts to later changes.
		port.setEnabled(!useDefaultPort.isSelected());
		portWrapperPanel.add(port);
		portWrapperPanel.add(useDefaultPort);
		constraints.gridx = 1;
		constraints.gridy = 2;
		add(portWrapperPanel, constraints);

		// connection security
		constraints.gridx = 0;
		constraints.gridy = 3;
		add(new JLabel(context.getI18NBundleValue("label.conn.security"), JLabel.LEFT), constraints);
		constraints.gridx = 1;
		constraints.gridy = 3;
		add(new JComboBox(model.getConnectionSecurityModel()), constraints);
	}

	/**
	 * @return Account server info panel ui model
	 */
	public AccountServerInfoPanelModel getModel() {
		return model;
	}
}
