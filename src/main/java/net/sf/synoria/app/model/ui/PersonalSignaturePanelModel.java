/*
 * Edit model for one PersonSignature, with one plain document for the name and one for the body.
 * Unlike the other panel models, fill creates new documents on every update. getName and getBody
 * must therefore be read again after each fireModelUpdate to reach the current documents.
 */
package net.sf.synoria.app.model.ui;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.UIPanelModel;

public class PersonalSignaturePanelModel implements UIPanelModel<PersonSignature> {
	
	private PersonSignature personSignature;
	
	private PlainDocument name;
	private PlainDocument body;
	
	public PersonalSignaturePanelModel(final PersonSignature ps) {
		fireModelUpdate(ps);
	}

	public void fill() {
		this.name = new PlainDocument();
		this.body = new PlainDocument();
		try {
			this.name.insertString(0, this.personSignature.getName(), null);
			this.body.insertString(0, this.personSignature.getBody(), null);
		} catch (final BadLocationException ignored) {}
	}

	@Override
	public PersonSignature acceptChanges() {
		try {
			// Edits go straight into the signature object passed to fireModelUpdate.
			this.personSignature.setName(this.name.getText(0, this.name.getLength()));
			this.personSignature.setBody(this.body.getText(0, this.body.getLength()));
		} catch (final BadLocationException ignored) {}
		return this.personSignature;
	}

	@Override
	public PersonSignature declineChanges() {
		// Returns the same object acceptChanges edits. No copy is kept, so edits that were already
		// accepted are not undone here.
		return this.personSignature;
	}

	@Override
	public void fireModelUpdate(final PersonSignature ps) {
		this.personSignature = ps;
		fill();
	}
	
	public PlainDocument getName() {
		return this.name;
	}
	
	public PlainDocument getBody() {
		return this.body;
	}

}
