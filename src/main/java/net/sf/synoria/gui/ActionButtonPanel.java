package net.sf.synoria.gui;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Row of action buttons added in groups, each group under a key (the class name of the
 * extension point that made it), so the group can be handed back to its owner later.
 */
public class ActionButtonPanel extends JPanel {
	private Map<String, AbstractButton[]> buttons = new HashMap<String, AbstractButton[]>();

	public ActionButtonPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 3, 3));
	}

	/**
	 * Appends the buttons to the row and keeps them under the key.
	 */
	public void addActionButtons(AbstractButton[] actionButtons, String key) {
		// A key given again maps only to the new array; the buttons added before stay in the row.
		buttons.put(key, actionButtons);
		for (AbstractButton button : actionButtons) {
			add(button);
		}
		// The row may already be shown, so layout and painting must be redone.
		revalidate();
		repaint();
	}

	/**
	 * Returns the buttons kept under the key, or null.
	 */
	public AbstractButton[] getActionButtons(String key) {
		return buttons.get(key);
	}

	/**
	 * Removes every button and forgets the keys.
	 */
	@Override
	public void removeAll() {
		super.removeAll();
		// Without this, getActionButtons would still return buttons no longer in the row.
		buttons.clear();
		revalidate();
		repaint();
	}
}
