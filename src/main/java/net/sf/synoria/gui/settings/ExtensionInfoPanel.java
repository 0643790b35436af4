/*
 * Lays out one row per entry of KEYS, a caption label and a value label, in a two-column grid.
 * update fills the value labels in the same order, so row i shows texts[i]; KEYS and the array
 * built in update must keep the same order and length.
 */
package net.sf.synoria.gui.settings;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.ExtensionInfo;
import net.sf.synoria.gui.util.SpringLayoutUtil;

/**
 * Shows the information of an extension: name, version, author, e-mail, home page and
 * description. Data its manifest lacks is left empty.
 */
public class ExtensionInfoPanel extends JPanel {
	private static final String[] KEYS = { "label.extension.name", "label.extension.version",
			"label.extension.author", "label.extension.email", "label.extension.home.page",
			"label.extension.description" };

	private JLabel[] values = new JLabel[KEYS.length];

	public ExtensionInfoPanel() {
		ApplicationContext context = ApplicationContext.getInstance();
		setLayout(new SpringLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int i = 0; i < KEYS.length; i++) {
			add(new JLabel(context.getI18NBundleValue(KEYS[i])));
			values[i] = new JLabel();
			add(values[i]);
		}
		// KEYS.length rows by 2 columns. The loop above adds the labels in caption-then-value
		// pairs, so each row reads caption, value.
		SpringLayoutUtil.makeCompactGrid(this, KEYS.length, 2, 5, 5, 10, 5);
	}

	/**
	 * Shows the given extension's information; null clears it.
	 */
	public void update(ExtensionInfo info) {
		String description = null;
		// The description is looked up in the extension's own bundle, keyed by its name; with no
		// description key it stays null and its row shows empty.
		if (info != null && info.getDescriptionBundleKey() != null) {
			description = ApplicationContext.getInstance().getI18NBundleValue(info.getName(),
					info.getDescriptionBundleKey());
		}
		// A null info gives six nulls, which the loop turns into empty text, so every row is
		// cleared.
		String[] texts = info == null ? new String[KEYS.length] : new String[] { info.getName(),
				info.getVersion(), info.getAuthor(), info.getEmail(), info.getHomePage(), description };
		for (int i = 0; i < KEYS.length; i++) {
			values[i].setText(texts[i] == null ? "" : texts[i]);
		}
		// New texts change the labels' preferred sizes, so the grid is laid out again.
		revalidate();
	}
}
