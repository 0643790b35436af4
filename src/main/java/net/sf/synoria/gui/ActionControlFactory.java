package net.sf.synoria.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

/**
 * Builds the buttons, menu items, scroll panes and text panes the windows share, so they look
 * alike everywhere.
 */
public enum ActionControlFactory {
	/**
	 * The single constant is the shared instance, made when the enum class loads.
	 */
	Factory;

	/**
	 * Returns a menu item with the given text that calls the listener.
	 */
	public JMenuItem getJMenuItem(String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		return item;
	}

	/**
	 * Returns a button for an action panel, with the text beside the icon.
	 */
	public JButton constructActionPanelButton(String text, Icon icon) {
		// The cast holds because the overload returns the button it is given.
		return (JButton) constructActionPanelButton(new JButton(), text, icon);
	}

	/**
	 * Dresses the given button as an action panel button and returns it.
	 */
	public AbstractButton constructActionPanelButton(AbstractButton button, String text, Icon icon) {
		button.setText(text);
		button.setIcon(icon);
		// Not focusable, so a click leaves the focus where it was.
		button.setFocusable(false);
		return button;
	}

	/**
	 * Returns a small button that shows only the icon.
	 */
	public JButton createSimpleActionButton(Icon icon) {
		JButton button = new JButton(icon);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFocusable(false);
		return button;
	}

	/**
	 * Returns a button drawn as bare text, without border or background, with a hand cursor.
	 */
	public JButton createLinkButton() {
		JButton button = new JButton();
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Border, background, focus ring and margin are all off, so only the text shows.
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return button;
	}

	/**
	 * Returns a scroll pane around the component that scrolls by a usable step, as panels
	 * scroll by one pixel otherwise.
	 */
	public JScrollPane createScrollWrapper(Component component) {
		JScrollPane scrollPane = new JScrollPane(component);
		// Sixteen pixels per arrow click or wheel notch, on both bars.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		return scrollPane;
	}

	/**
	 * Returns a text pane showing the document.
	 *
	 * @param document the document to show
	 * @param editorKit the kit to edit with, or null for the pane's own
	 */
	public JTextPane getTextPane(StyledDocument document, StyledEditorKit editorKit) {
		JTextPane pane = new JTextPane();
		// With null the pane keeps its default kit.
		if (editorKit != null) {
			pane.setEditorKit(editorKit);
		}
		// Set after the kit, since setEditorKit installs a fresh document that would replace one
		// set earlier.
		pane.setStyledDocument(document);
		return pane;
	}
}
