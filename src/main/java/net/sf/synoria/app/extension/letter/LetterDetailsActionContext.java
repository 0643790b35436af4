package net.sf.synoria.app.extension.letter;

import java.awt.Window;

import net.sf.synoria.app.model.UILetterDetailsModel;

/**
 * The owner window and the model of the letter details panel for which buttons are built.
 */
public class LetterDetailsActionContext {

	/**
	 * Both fields are null until set; this class only holds them and checks nothing.
	 */
	private Window owner;
	private UILetterDetailsModel model;

	public Window getOwner() {
		return owner;
	}

	public void setOwner(Window owner) {
		this.owner = owner;
	}

	public UILetterDetailsModel getModel() {
		return model;
	}

	public void setModel(UILetterDetailsModel model) {
		this.model = model;
	}

}
