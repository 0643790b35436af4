/*
 * Edit model for UserCredentials with plain documents for the user name and the password. fill
 * clears both documents and loads the credentials into them, showing a null password as empty
 * text. acceptChanges stores the text back into the same credentials object.
 */
package net.sf.synoria.app.model.ui;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.sf.synoria.app.model.UIPanelModel;
import net.sf.synoria.app.model.UserCredentials;

public class UserCredentialsPanelModel implements UIPanelModel<UserCredentials> {
	
	private UserCredentials userCredentials;
	
	private PlainDocument userNameModel;
	private PlainDocument passwordModel;
	
	public UserCredentialsPanelModel(final UserCredentials uc) {
		userNameModel = new PlainDocument();
		passwordModel = new PlainDocument();
		fireModelUpdate(uc);
	}

	public void fill() {
		try {
			this.userNameModel.remove(0, this.userNameModel.getLength());
			this.passwordModel.remove(0, this.passwordModel.getLength());
			this.userNameModel.insertString(0, this.userCredentials.getUserName(), null);
			// A null password is shown as empty text instead of being passed as null.
			this.passwordModel.insertString(0, this.userCredentials.getPassword() == null ? "" :
				new String(this.userCredentials.getPassword()), null);
		}
		catch(BadLocationException e) {}
	}

	@Override
	public UserCredentials acceptChanges() {
		try {
			this.userCredentials.setUserName(this.userNameModel.getText(0, this.userNameModel.getLength()));
			// A cleared field stores an empty char array, not null.
			// AppBaseSettingsWriter.createUserCredentials treats length 0 like null, so no encoded
			// password is written.
			this.userCredentials.setPassword(this.passwordModel.getText(0, this.passwordModel.getLength()).toCharArray());
		}
		catch(BadLocationException e) {}
		return this.userCredentials;
	}

	@Override
	public UserCredentials declineChanges() {
		// Returns the same object acceptChanges edits, since no copy is kept.
		return this.userCredentials;
	}

	@Override
	public void fireModelUpdate(final UserCredentials uc) {
		this.userCredentials = uc;
		fill();
	}
	
	public PlainDocument getUserNameModel() {
		return this.userNameModel;
	}
	
	public PlainDocument getPasswordModel() {
		return this.passwordModel;
	}

}
