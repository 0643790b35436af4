package net.sf.synoria.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.sf.synoria.app.ResourceContext;

/**
 * Dialog with the common Accept and Cancel buttons. {@link #init(ResourceContext)} builds them
 * in {@link #commonButtonPanel}, which subclasses place; Cancel closes the dialog, Accept does
 * what the subclass adds to it.
 */
public class BaseDialog extends JDialog {
	protected JButton accept;
	protected JButton cancel;
	protected JPanel commonButtonPanel;

	public BaseDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		// Closing the window frees the dialog the same way Cancel does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Builds the common buttons, labelled from the given context.
	 */
	public void init(ResourceContext context) {
		// accept, cancel and commonButtonPanel stay null until this runs; subclasses must call it
		// before placing them.
		accept = new JButton(context.getI18NBundleValue("action.accept.label"));
		cancel = new JButton(context.getI18NBundleValue("action.cancel.label"));
		// Accept gets no listener here.
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		commonButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		commonButtonPanel.add(accept);
		commonButtonPanel.add(cancel);
	}

	/**
	 * Centres the dialog over its parent, or on the screen when the parent is not shown.
	 */
	public void setAutoLocation() {
		setLocationRelativeTo(getParent());
	}

	/**
	 * Showing the dialog places it by {@link #setAutoLocation()}, since callers size it after
	 * {@link #init(ResourceContext)}.
	 */
	@Override
	public void setVisible(boolean visible) {
		// Placed only when going from hidden to shown, so a dialog the user moved is not moved
		// back.
		if (visible && !isVisible()) {
			setAutoLocation();
		}
		super.setVisible(visible);
	}
}
