package net.sf.synoria.gui.messageviewer.statusbar;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.sf.synoria.util.GenericObserver;

/**
 * The status bar at the bottom of a frame: an information text, and a running progress bar
 * with a busy cursor on the frame while commands run.
 */
public class StatusBar extends JPanel {

	private final JFrame frame;
	/**
	 * A single space keeps the label as tall as a line of text, so the bar does not shrink while
	 * there is no information.
	 */
	private final JLabel infoLabel = new JLabel(" ");
	private final JProgressBar progressBar = new JProgressBar();

	/**
	 * @param frame
	 *            the frame the bar is shown in
	 */
	public StatusBar(JFrame frame) {
		super(new BorderLayout(5, 0));
		this.frame = frame;
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory
				.createEmptyBorder(2, 5, 2, 5)));
		// The bar shows no real percentage and stays hidden until at least one command runs.
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		add(infoLabel, BorderLayout.CENTER);
		add(progressBar, BorderLayout.EAST);
	}

	public void setInfoText(String text) {
		infoLabel.setText(text);
	}

	/**
	 * @return an observer to be told the number of running commands, which shows the progress
	 *         while it is not 0
	 */
	public GenericObserver<Integer> getProgressBarEventObserver() {
		return new GenericObserver<Integer>() {
			public void updatePerformed(final Integer running) {
				// The observer may be told from any thread, so the components are changed on the
				// event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						boolean busy = running > 0;
						progressBar.setVisible(busy);
						frame.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
						// Showing or hiding the progress bar changes the layout, so the label gets
						// or gives back the space.
						revalidate();
					}
				});
			}
		};
	}
}
