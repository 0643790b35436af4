package net.sf.synoria.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.synoria.app.ResourceContext;

/**
 * Modal dialog that shows its steps one at a time, under the current step's title, with
 * Previous, Next, Finish ({@link #accept}) and Cancel. Finish is enabled on the last step only.
 */
public class BaseWizardDialog extends BaseDialog {
	protected JButton next;
	protected JButton previous;

	private JLabel stepTitle;
	private JPanel stepsPanel;
	private List<String> titles = new ArrayList<String>();
	private Map<Integer, List<ActionListener>> stepListeners = new HashMap<Integer, List<ActionListener>>();
	/**
	 * Index from 0 of the step shown; it stays 0 until Previous or Next changes it.
	 */
	private int current;

	public BaseWizardDialog(JFrame parent) {
		super(parent, true);
	}

	/**
	 * Builds the step area and the buttons. Previous and Next get their step-changing listeners
	 * here, so a listener a subclass adds later runs before the step changes.
	 */
	@Override
	public void init(ResourceContext context) {
		// Builds accept, cancel and commonButtonPanel, which the panel below reuses.
		super.init(context);

		next = new JButton(context.getI18NBundleValue("action.next.label"));
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showStep(current + 1);
			}
		});
		previous = new JButton(context.getI18NBundleValue("action.previous.label"));
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showStep(current - 1);
			}
		});

		// Rebuilt so Previous and Next come before Finish and Cancel.
		commonButtonPanel.removeAll();
		commonButtonPanel.add(previous);
		commonButtonPanel.add(next);
		commonButtonPanel.add(accept);
		commonButtonPanel.add(cancel);

		stepTitle = new JLabel();
		stepTitle.setFont(stepTitle.getFont().deriveFont(Font.BOLD));
		stepTitle.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		stepsPanel = new JPanel(new CardLayout());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(stepTitle, BorderLayout.NORTH);
		getContentPane().add(stepsPanel, BorderLayout.CENTER);
		getContentPane().add(commonButtonPanel, BorderLayout.SOUTH);

		// Runs last, as it needs the label and buttons. With no steps the title is empty and
		// Previous, Next and Finish are all disabled.
		updateControls();
	}

	/**
	 * Appends a step; the first step added is shown first.
	 */
	public void addStep(JComponent step, String title) {
		// The card name is the step's index, "2" for the third step, which showStep looks up;
		// addStep before init throws NullPointerException.
		stepsPanel.add(step, String.valueOf(titles.size()));
		titles.add(title);
		updateControls();
	}

	/**
	 * Adds a listener called each time the step with the given index (from 0) is shown by
	 * Previous or Next.
	 */
	public void addStepListener(int stepIndex, ActionListener listener) {
		List<ActionListener> listeners = stepListeners.get(stepIndex);
		if (listeners == null) {
			listeners = new ArrayList<ActionListener>();
			stepListeners.put(stepIndex, listeners);
		}
		listeners.add(listener);
	}

	private void showStep(int index) {
		// Out of range moves are ignored; the end buttons are disabled anyway.
		if (index < 0 || index >= titles.size()) {
			return;
		}
		current = index;
		((CardLayout) stepsPanel.getLayout()).show(stepsPanel, String.valueOf(index));
		updateControls();

		List<ActionListener> listeners = stepListeners.get(index);
		if (listeners != null) {
			// Listeners run after the card and buttons change; the event's command is the step
			// title.
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, titles.get(index));
			for (ActionListener listener : listeners) {
				listener.actionPerformed(event);
			}
		}
	}

	private void updateControls() {
		// With three steps, current 2 is last: Next off, Finish on. A single step is last at once.
		boolean last = current == titles.size() - 1;
		stepTitle.setText(titles.isEmpty() ? "" : titles.get(current));
		previous.setEnabled(current > 0);
		next.setEnabled(!titles.isEmpty() && !last);
		accept.setEnabled(last);
	}
}
