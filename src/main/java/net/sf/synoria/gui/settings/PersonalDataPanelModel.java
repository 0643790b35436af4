package net.sf.synoria.gui.settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.PersonalData;
import net.sf.synoria.app.model.UIPanelModel;
import net.sf.synoria.app.model.ui.PersonIdentityPanelModel;
import net.sf.synoria.gui.component.list.DefaultCheckedValueListModel;

/**
 * Model for {@link PersonalDataPanel}: the identity, and the signatures as a list whose one
 * checked entry is the default signature. The signatures are edited as copies until
 * {@link #acceptChanges()}.
 */
public class PersonalDataPanelModel implements UIPanelModel<PersonalData> {
	private PersonalData personalData;
	private PersonIdentityPanelModel personIdentityModel;
	private DefaultCheckedValueListModel<PersonSignature> signatureListModel;
	private Map<String, PersonSignature> signatures;

	public PersonalDataPanelModel(PersonalData personalData) {
		signatureListModel = new DefaultCheckedValueListModel<PersonSignature>();
		// At most one entry can be checked: the default signature.
		signatureListModel.setUseSingleSelection(true);
		// Construction and later reloads share one path.
		fireModelUpdate(personalData);
	}

	/**
	 * Fills the signature list with copies of the signatures, the default one checked.
	 */
	public void fill() {
		// A new map on every fill discards the copies and any edits not yet accepted.
		signatures = new HashMap<String, PersonSignature>();
		signatureListModel.clear();
		PersonSignature defaultSignature = personalData.getDefaultSignature();
		for (PersonSignature signature : personalData.getSignatures().values()) {
			// Copies, so edits made in the dialogs reach the personal data only through
			// acceptChanges.
			PersonSignature copy = new PersonSignature();
			copy.setUuid(signature.getUuid());
			copy.setName(signature.getName());
			copy.setBody(signature.getBody());
			signatures.put(copy.getUuid(), copy);
			// Checked when the uuids match. Without a default signature, no entry is checked.
			signatureListModel.addElement(copy, defaultSignature != null
					&& defaultSignature.getUuid().equals(copy.getUuid()));
		}
	}

	@Override
	public PersonalData acceptChanges() {
		personIdentityModel.acceptChanges();
		// A copy of the map, so later adds and removes stay out of the personal data until the
		// next accept.
		personalData.setSignatures(new HashMap<String, PersonSignature>(signatures));
		List<PersonSignature> selected = signatureListModel.getSelectedValues();
		// The first checked copy becomes the default. With none checked, the default is null.
		personalData.setDefaultSignature(selected.isEmpty() ? null : selected.get(0));
		return personalData;
	}

	@Override
	public PersonalData declineChanges() {
		// Edits stay in the copies until fill replaces them.
		return personalData;
	}

	@Override
	public void fireModelUpdate(PersonalData newDataObject) {
		personalData = newDataObject;
		personIdentityModel = new PersonIdentityPanelModel(personalData.getPersonIdentity());
		fill();
	}

	/**
	 * Adds a new signature at the end of the list, not checked.
	 */
	void addSignature(PersonSignature signature) {
		// Keyed by uuid, so a signature with an existing uuid replaces the earlier one in the map.
		signatures.put(signature.getUuid(), signature);
		signatureListModel.addElement(signature, false);
	}

	/**
	 * Drops the signature from the edited ones; the list row is removed by the panel.
	 */
	void removeSignature(PersonSignature signature) {
		signatures.remove(signature.getUuid());
	}

	PersonIdentityPanelModel getPersonIdentityModel() {
		return personIdentityModel;
	}

	DefaultCheckedValueListModel<PersonSignature> getSignatureListModel() {
		return signatureListModel;
	}
}
