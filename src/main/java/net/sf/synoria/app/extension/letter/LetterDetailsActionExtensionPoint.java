package net.sf.synoria.app.extension.letter;

import javax.swing.AbstractButton;

import net.sf.synoria.app.extension.ExtensionPoint;

/**
 * Adds buttons to the letter details panel, both when a letter is viewed and when it is edited.
 */
public interface LetterDetailsActionExtensionPoint extends ExtensionPoint {

	/**
	 * The state of the letter details panel.
	 */
	enum State {
		/**
		 * The same extension point is asked for both states; containsActions must agree with what
		 * action returns for each of them.
		 */
		VIEW, EDIT
	}

	/**
	 * @param context the panel's owner window and model
	 * @param state the state the panel is built for
	 * @return the buttons to add, or null for none
	 */
	AbstractButton[] action(LetterDetailsActionContext context, State state);

	/**
	 * @return whether {@link #action} has buttons for the state
	 */
	boolean containsActions(State state);

	/**
	 * @return the listener told whenever the panel shows another letter, or null
	 */
	LetterDetailsChangeListener letterChangeListener();

}
