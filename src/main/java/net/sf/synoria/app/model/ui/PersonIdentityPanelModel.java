/*
 * Holds the Swing models a view binds to for editing a PersonIdentity: two plain text documents
 * and a toggle model. fireModelUpdate stores the identity, keeps a copy of it, and copies its
 * values into the models. acceptChanges writes the edits back into that same identity object. The
 * documents are cleared and refilled in place, so views bound to them once stay attached across
 * updates.
 */
package net.sf.synoria.app.model.ui;

import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.sf.synoria.app.model.PersonIdentity;
import net.sf.synoria.app.model.UIPanelModel;

public class PersonIdentityPanelModel implements UIPanelModel<PersonIdentity> {
	
	private PersonIdentity personIdentity;
	/**
	 * A copy made with the PersonIdentity copy constructor on each fireModelUpdate. It is returned
	 * by declineChanges and is never edited.
	 */
	private PersonIdentity origPersonIdentity;
	
	private PlainDocument name = new PlainDocument();
	private PlainDocument surname = new PlainDocument();
	private JToggleButton.ToggleButtonModel surnameFirst = new JToggleButton.ToggleButtonModel();

	public PersonIdentityPanelModel(final PersonIdentity pi) {
		fireModelUpdate(pi);
	}

	public void fill() {
		this.surnameFirst.setSelected(this.personIdentity.isSurnameFirst());
		try {
			// Both documents are emptied first, because insertString at offset 0 would otherwise
			// put the new text in front of the old.
			this.name.remove(0, this.name.getLength());
			this.surname.remove(0, this.surname.getLength());
			this.name.insertString(0, this.personIdentity.getName(), null);
			this.surname.insertString(0, this.personIdentity.getSurname(), null);
		} catch (final BadLocationException ignored) {}
	}

	@Override
	public PersonIdentity acceptChanges() {
		// The live identity is changed in place, so any holder of that object sees the edits.
		this.personIdentity.setSurnameFirst(this.surnameFirst.isSelected());
		try {
			this.personIdentity.setName(this.name.getText(0, this.name.getLength()));
			this.personIdentity.setSurname(this.surname.getText(0, this.surname.getLength()));
		} catch (final BadLocationException ignored) {}
		return this.personIdentity;
	}

	@Override
	public PersonIdentity declineChanges() {
		// Returns the snapshot taken at the last fireModelUpdate, not the live object, which keeps
		// whatever acceptChanges wrote.
		return this.origPersonIdentity;
	}

	@Override
	public void fireModelUpdate(final PersonIdentity pi) {
		this.personIdentity = pi;
		this.origPersonIdentity = new PersonIdentity(pi);
		fill();
	}
	
	public PlainDocument getNameModel() {
		return this.name;
	}
	
	public PlainDocument getSurnameModel() {
		return this.surname;
	}
	
	public JToggleButton.ToggleButtonModel getSurnameFirstModel() {
		return this.surnameFirst;
	}

}
