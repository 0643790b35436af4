package net.sf.synoria.gui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.UUID;

import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.ui.PersonalSignaturePanelModel;

/**
 * Adds, edits and removes the signatures of the personal data tab; a signature is edited in a
 * {@link SignatureDialog}.
 */
public class SignatureMediator {
	private SettingsMediator delegate;
	private PersonalDataPanelModel model;

	public SignatureMediator(SettingsMediator delegate, PersonalDataPanelModel model) {
		this.delegate = delegate;
		this.model = model;
	}

	/**
	 * Opens the editor on a new signature, which joins the list when accepted.
	 */
	public void createSignature() {
		final PersonSignature signature = new PersonSignature();
		// The random uuid keys the signature in the personal data model.
		signature.setUuid(UUID.randomUUID().toString());
		showEditor(signature, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs only on accept. A dropped dialog adds nothing.
				model.addSignature(signature);
			}
		});
	}

	/**
	 * Opens the editor on the signature at the given row; nothing happens for -1.
	 */
	public void editSignature(final int index) {
		if (index < 0) {
			return;
		}
		// The list holds the copies made by fill, so editing changes a copy, not the stored
		// signature.
		final PersonSignature signature = model.getSignatureListModel().getElementAt(index);
		showEditor(signature, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the same object again, so the list repaints the row and tells of the change
				model.getSignatureListModel().set(index, signature);
			}
		});
	}

	/**
	 * Drops the signature at the given row from the personal data; the panel removes the row.
	 */
	public void removeSignature(int index) {
		// The model drops the signature by its uuid.
		model.removeSignature(model.getSignatureListModel().getElementAt(index));
	}

	private void showEditor(PersonSignature signature, final ActionListener accepted) {
		final PersonalSignaturePanelModel signatureModel = new PersonalSignaturePanelModel(signature);
		SignatureDialog dialog = new SignatureDialog(delegate.getSettingsDialog(), signatureModel);
		dialog.init(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Accepted first, so the signature carries its new name and text when it joins the
				// list or its row repaints.
				signatureModel.acceptChanges();
				accepted.actionPerformed(e);
			}
		});
		dialog.setSize(400, 300);
		dialog.setVisible(true);
	}
}
