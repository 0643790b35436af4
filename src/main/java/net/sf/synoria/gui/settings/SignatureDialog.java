/*
 * A modal dialog over the settings frame for one signature. Its name field and body area use the
 * Documents of the PersonalSignaturePanelModel, so typing edits those Documents directly, with no
 * copy step in this class. init must run before the dialog shows, because it builds the content
 * and wires Accept; commonButtonPanel and accept come from BaseDialog.
 */
package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.model.ui.PersonalSignaturePanelModel;
import net.sf.synoria.gui.BaseDialog;

/**
 * Modal editor of one signature: its name and its text.
 */
public class SignatureDialog extends BaseDialog {
	private PersonalSignaturePanelModel model;

	public SignatureDialog(JFrame parent, PersonalSignaturePanelModel model) {
		super(parent, true);
		this.model = model;
	}

	/**
	 * Builds the fields on the model's documents; Accept calls the given listener and closes.
	 */
	public void init(final ActionListener acceptListener) {
		super.init(ApplicationContext.getInstance());
		ResourceContext context = ApplicationContext.getInstance();
		setTitle(context.getI18NBundleValue("dialog.signature.title"));

		JPanel namePanel = new JPanel(new BorderLayout(5, 5));
		namePanel.add(new JLabel(context.getI18NBundleValue("label.signature.name")), BorderLayout.WEST);
		JTextField name = new JTextField();
		// The field shares the model's Document. In SignatureMediator the model's acceptChanges
		// then writes the text into the signature.
		name.setDocument(model.getName());
		namePanel.add(name, BorderLayout.CENTER);

		JTextArea body = new JTextArea();
		body.setDocument(model.getBody());

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(namePanel, BorderLayout.NORTH);
		// In the centre the body takes all extra space, and the scroll pane lets long signatures
		// scroll.
		content.add(new JScrollPane(body), BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(commonButtonPanel, BorderLayout.SOUTH);

		accept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The caller's listener runs before dispose, so the model is accepted and the list
				// is updated before the dialog goes away.
				acceptListener.actionPerformed(e);
				dispose();
			}
		});
	}
}
