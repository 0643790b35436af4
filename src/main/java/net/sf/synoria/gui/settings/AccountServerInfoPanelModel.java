package net.sf.synoria.gui.settings;

import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.app.model.ValueIDComboModel;
import net.sf.synoria.app.model.ui.ServerSettingsPanelModel;
import net.sf.synoria.mail.Protocol;

/**
 * UI model for accout server info panel displaying various protocol settings,
 * such as protocol, host, port and connecction security.
 * 
 */
public class AccountServerInfoPanelModel {
	private AccountServerBean accountServerBean;
	private ValueIDComboModel<Integer> connectionSecurityModel;
	private ServerSettingsPanelModel serverSettingsPanelModel;

	/**
	 * Constructs new {@linkplain AccountServerInfoPanel} data model.
	 * 
	 * @param accountServerBean
	 *          Account bean to create model for, it carries the account settings.
	 */
	public AccountServerInfoPanelModel(AccountServerBean accountServerBean) {
		this.accountServerBean = accountServerBean;
		this.serverSettingsPanelModel = new ServerSettingsPanelModel(accountServerBean
				.getServerSettings());
		fill();
	}

	private void fill() {
		connectionSecurityModel = new ValueIDComboModel<Integer>();
		// Each entry pairs a Protocol id with a display label. The selection is stored and
		// restored by that id, not by the label.
		connectionSecurityModel.addElement(Protocol.NONE.getId(), Protocol.NONE.name());
		connectionSecurityModel.addElement(Protocol.SSL.getId(), "SSL/TLS");
		connectionSecurityModel.addElement(Protocol.TLS.getId(), "STARTTLS");
		// This preselects the bean's current connection security id.
		connectionSecurityModel.setSelected(accountServerBean.getConnectionSecurity());
	}

	/**
	 * Accept changes on the model and modify the underlying bean with new user settings
	 * 
	 * @return Server information bean with changed values according to users input
	 */
	public AccountServerBean acceptChanges() {
		// Security and server settings are written back only when acceptChanges is called; until
		// then the bean keeps its old values.
		accountServerBean.setConnectionSecurity(connectionSecurityModel.getSelected());
		accountServerBean.setServerSettings(serverSettingsPanelModel.acceptChanges());
		return accountServerBean;
	}

	/**
	 * @return Connection security model to be used in {@linkplain JComboBox}
	 */
	public ValueIDComboModel getConnectionSecurityModel() {
		return connectionSecurityModel;
	}
	
	/**
	 * @return UI model for server settings panel (protocol, host, port)
	 */
	public ServerSettingsPanelModel getServerSettingsPanelModel() {
		return serverSettingsPanelModel;
	}
	
	/**
	 * Convenience method to provide quick access for the combo box model that
	 * holds and selects current mail protocol of the account
	 * 
	 * @return Preset combo box model with all currently supported protocols
	 */
	public ValueIDComboModel<Integer> getProtocolSelectionModel() {
		// Delegates to the server settings model, so both accessors return the same combo model.
		return getServerSettingsPanelModel().getProtocolSelectionModel();
	}
}
