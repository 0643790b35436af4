/*
 * One step that reshapes the panel model for an edit state from a source letter.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import net.sf.synoria.mail.impl.letter.LetterImpl;

interface ModelProcessor {

	void process(LetterImpl letter) throws Exception;
}
