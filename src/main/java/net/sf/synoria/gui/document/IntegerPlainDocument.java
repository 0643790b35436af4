package net.sf.synoria.gui.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document that accepts digits only; an insert holding any other character is dropped.
 */
public class IntegerPlainDocument extends PlainDocument {

	public IntegerPlainDocument() {
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str != null && !str.matches("[0-9]*")) {
			return;
		}
		super.insertString(offs, str, a);
	}
}
