package net.sf.synoria.gui.component.accordion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stack of bar headers, one per bar of its {@link AccordionBarModel}, with the visible bar's
 * component opened below its header and taking the free height. A click on a header makes that
 * bar the visible one.
 */
public class AccordionBar extends JPanel {
	private AccordionBarModel model;

	public AccordionBar() {
		super(new GridBagLayout());
		model = new DefaultAccordionBarModel();
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The model may change on a worker thread; the components are rebuilt on the
				// event dispatch thread.
				if (SwingUtilities.isEventDispatchThread()) {
					rebuild();
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							rebuild();
						}
					});
				}
			}
		});
	}

	public AccordionBarModel getModel() {
		return model;
	}

	/**
	 * Lays out the headers and the visible bar's component afresh from the model.
	 */
	private void rebuild() {
		removeAll();

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.weightx = 1.0;
		c.insets = new Insets(1, 0, 1, 0);

		int index = 0;
		for (AccordionBarInfo info : model.values()) {
			final int barIndex = index++;
			boolean visible = model.isVisibleBar(barIndex);

			JToggleButton header = new JToggleButton(info.getTitle(), info.getIcon());
			header.setHorizontalAlignment(SwingConstants.LEFT);
			header.setFocusable(false);
			header.setSelected(visible);
			header.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (model.isVisibleBar(barIndex)) {
						// A second click on the open bar keeps it open.
						((JToggleButton) e.getSource()).setSelected(true);
					} else {
						model.setVisibleBar(barIndex);
					}
				}
			});

			c.gridy = GridBagConstraints.RELATIVE;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weighty = 0.0;
			add(header, c);

			if (visible) {
				c.fill = GridBagConstraints.BOTH;
				c.weighty = 1.0;
				add(info.getComponent(), c);
			}
		}

		revalidate();
		repaint();
	}
}
