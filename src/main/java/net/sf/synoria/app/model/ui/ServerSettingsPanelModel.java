/*
 * Edit model for ServerSettings with host and port documents, a protocol selection combo model and
 * a use-default-port toggle. fill copies the settings into the host, port and toggle models and
 * leaves the protocol selection as it is. acceptChanges writes the values back into the same
 * object. It works out the default-port flag and the port number from the toggle and the port
 * text.
 */
package net.sf.synoria.app.model.ui;

import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.sf.synoria.app.model.ServerSettings;
import net.sf.synoria.app.model.UIPanelModel;
import net.sf.synoria.app.model.ValueIDComboModel;
import net.sf.synoria.gui.document.IntegerPlainDocument;

public class ServerSettingsPanelModel implements UIPanelModel<ServerSettings> {
	
	private ServerSettings serverSettings;
	
	private PlainDocument hostModel;
	private PlainDocument portModel;
	private ValueIDComboModel<Integer> protocolSelectionModel;
	private JToggleButton.ToggleButtonModel useDefaultPortModel;

	public ServerSettingsPanelModel(final ServerSettings ss) {
		this.hostModel = new PlainDocument();
		this.portModel = new IntegerPlainDocument();
		this.protocolSelectionModel = new ValueIDComboModel<Integer>();
		this.useDefaultPortModel = new JToggleButton.ToggleButtonModel();
		fireModelUpdate(ss);
	}

	public void fill() {
		this.useDefaultPortModel.setSelected(this.serverSettings.isUseDefaultPort());
		try {
			this.hostModel.remove(0, this.hostModel.getLength());
			this.hostModel.insertString(0, this.serverSettings.getHost(), null);
			this.portModel.remove(0, this.portModel.getLength());
			// When the default port is used, the port field stays empty.
			if(!this.serverSettings.isUseDefaultPort())
				this.portModel.insertString(0, Integer.toString(this.serverSettings.getPort()), null);
		} catch (BadLocationException e) {}
	}

	@Override
	public ServerSettings acceptChanges() {
		try {
			// A blank port field stands for the default port, as fill shows the default port.
			this.serverSettings.setUseDefaultPort(this.useDefaultPortModel.isSelected() || this.portModel.getLength() == 0);
			this.serverSettings.setHost(this.hostModel.getText(0, this.hostModel.getLength()));
			this.serverSettings.setPort(this.serverSettings.isUseDefaultPort() ? 0 :
				Integer.valueOf(this.portModel.getText(0, this.portModel.getLength())));
			this.serverSettings.setProtocolType(this.protocolSelectionModel.getSelected());
		} catch (final BadLocationException ignored) {}
		return this.serverSettings;
	}

	@Override
	public ServerSettings declineChanges() {
		// Returns the same instance acceptChanges edits, since no copy is kept.
		return this.serverSettings;
	}

	@Override
	public void fireModelUpdate(final ServerSettings ss) {
		this.serverSettings = ss;
		fill();
	}
	
	public PlainDocument getHostModel() {
		return this.hostModel;
	}
	
	public PlainDocument getPortModel() {
		return this.portModel;
	}
	
	public ValueIDComboModel<Integer> getProtocolSelectionModel() {
		return this.protocolSelectionModel;
	}
	
	public JToggleButton.ToggleButtonModel getUseDefaultPortModel() {
		return this.useDefaultPortModel;
	}

}
