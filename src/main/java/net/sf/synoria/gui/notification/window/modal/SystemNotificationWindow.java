package net.sf.synoria.gui.notification.window.modal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.gui.notification.INotificationWindow;
import net.sf.synoria.gui.notification.NotificationType;

/**
 * Small modal information or error window over its owner: an icon, the message, optionally a
 * details area, and an OK button that closes it.
 */
public class SystemNotificationWindow extends JDialog implements INotificationWindow {
	private JLabel messageLabel;

	/**
	 * @param message message to show
	 * @param details longer text shown in a scrollable area below the message, or null for none
	 * @param owner window to block while the notification shows, or null
	 */
	public SystemNotificationWindow(String message, String details, Window owner) {
		super(owner, ApplicationContext.getInstance().getI18NBundleValue("about.program.name"),
				ModalityType.DOCUMENT_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		messageLabel = new JLabel(message);
		panel.add(messageLabel, BorderLayout.NORTH);
		if (details != null) {
			// The area prefers 5 rows by 40 columns. Longer details scroll.
			JTextArea detailsArea = new JTextArea(details, 5, 40);
			detailsArea.setEditable(false);
			detailsArea.setLineWrap(true);
			detailsArea.setWrapStyleWord(true);
			// The caret at 0 makes the scroll pane show the start of the details.
			detailsArea.setCaretPosition(0);
			panel.add(new JScrollPane(detailsArea), BorderLayout.CENTER);
		}
		JButton okButton = new JButton(ApplicationContext.getInstance().getI18NBundleValue("action.accept.label"));
		okButton.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonPanel.add(okButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(panel);
		// Enter presses OK.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Shows the window with the information or error icon of the type. Called on the event
	 * thread it returns when the window is closed; called from another thread it returns at
	 * once.
	 */
	public void showNotification(final NotificationType type) {
		Runnable show = new Runnable() {
			public void run() {
				// Only ERROR gets the error icon. Every other type shows the information icon.
				messageLabel.setIcon(UIManager.getIcon(type == NotificationType.ERROR ? "OptionPane.errorIcon"
						: "OptionPane.informationIcon"));
				pack();
				setLocationRelativeTo(getOwner());
				setVisible(true);
			}
		};
		// On the event thread the modal setVisible blocks until the window closes. Other threads
		// only queue the showing and return at once.
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
		}
	}
}
