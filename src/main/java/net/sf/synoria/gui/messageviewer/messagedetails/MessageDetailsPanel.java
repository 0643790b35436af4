/*
 * Shows one letter's header, attachments and body, and can turn the same view into an editor on
 * request. The constructor binds the header fields and the body pane to documents taken from
 * MessageDetailsPanelModel, so model updates appear without copying text. A CardLayout switches
 * between a grey empty view and the details view. registerExtensions fills the action button bar
 * per extension, and activateOnMessage later hands those buttons to each extension's change
 * listener. Attachments appear as link buttons that carry their Attachment as a client property,
 * which the click menu and removeAttachment read back. Clicking an addressee in From, To or Cc
 * pops up actions offered by recipient extension points.
 */
package net.sf.synoria.gui.messageviewer.messagedetails;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.letter.LetterDetailsActionContext;
import net.sf.synoria.app.extension.letter.LetterDetailsActionExtensionPoint;
import net.sf.synoria.app.extension.letter.LetterDetailsChangeListener;
import net.sf.synoria.app.extension.letter.RecipientDocumentExtensionPoint;
import net.sf.synoria.app.model.UILetterDetailsModel;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.app.SaveAttachmentCommand;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.gui.ActionButtonPanel;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.DocumentCreationException;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyActionPanel;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyEditPanel;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyPane;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.UnsupportedMimeTypeException;
import net.sf.synoria.gui.messageviewer.messagedetails.model.DefaultRecipientDocument;
import net.sf.synoria.gui.messageviewer.messagedetails.model.MessageDetailsPanelModel;
import net.sf.synoria.gui.util.SpringLayoutUtil;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.PostalAddressee;

public class MessageDetailsPanel extends JPanel {

	private ActionButtonPanel actionButtonPanel;
	private JLabel addressLabel, ccLabel, toLabel;
	private JTextPane from, to, cc, subject;
	private JTextField receivedDate;
	private JPanel headerPanel, headerCaptionPanel;
	private MessageBodyPane bodyTextPane;
	private MessageBodyActionPanel messageBodyActionPanel;
	private MessageBodyEditPanel messageBodyEditPanel;
	private JPanel detailsPanel;
	/**
	 * Supplies both the translated labels and the icon resource names.
	 */
	private ResourceContext bundle = ApplicationContext.getInstance();
	private JPanel attachmentsPanel;
	
	public MessageDetailsPanel(MessageDetailsPanelModel model) {

		final ActionControlFactory factory = ActionControlFactory.Factory;
		
		headerPanel = new JPanel();
		headerPanel.setLayout(new SpringLayout());
		headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		headerCaptionPanel = new JPanel();
		headerCaptionPanel.setLayout(new GridLayout(1, 2));
		addressLabel = new JLabel(bundle.getI18NBundleValue("message.field.from"), JLabel.CENTER);
		// The cast requires the model's From document to be a StyledDocument; the same holds for
		// subject, To and Cc.
		from = factory.getTextPane((StyledDocument) model.getFrom(), null);
		from.setEditable(false);
		// From, To and Cc get the addressee popup; subject does not.
		from.addMouseListener( new PostalAddresseeExtensionMouseListener());
		// The From label points at the caption panel, which holds the sender and the received date
		// side by side.
		addressLabel.setLabelFor(headerCaptionPanel);
		headerCaptionPanel.add(from);
		
		receivedDate = new JTextField();
		receivedDate.setDocument(model.getReceivedDate());
		receivedDate.setBackground(getBackground());
		receivedDate.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		headerCaptionPanel.add(receivedDate);
		
		headerPanel.add(addressLabel);
		headerPanel.add(headerCaptionPanel);
		
		JLabel subjectLabel = new JLabel(bundle.getI18NBundleValue("message.field.subject"), JLabel.CENTER);
		subject = factory.getTextPane((StyledDocument) model.getSubject(), null);
		subject.setEditable(false);
		subjectLabel.setLabelFor(subject);
		headerPanel.add(subjectLabel);
		headerPanel.add(subject);

		
		toLabel = new JLabel(bundle.getI18NBundleValue("message.field.to"), JLabel.CENTER);
		to = factory.getTextPane((StyledDocument) model.getTo(), null);
		to.addMouseListener(new PostalAddresseeExtensionMouseListener());
		to.setEditable(false);
		toLabel.setLabelFor(to);
		headerPanel.add(toLabel);
		headerPanel.add(to);

		ccLabel = new JLabel(bundle.getI18NBundleValue("message.field.cc"), JLabel.CENTER);
		cc = factory.getTextPane((StyledDocument) model.getCc(), null);
		cc.setEditable(false);
		cc.addMouseListener(new PostalAddresseeExtensionMouseListener());
		ccLabel.setLabelFor(cc);
		headerPanel.add(ccLabel);
		headerPanel.add(cc);
		

		// Lays the eight components added above into four label/field rows: from, subject, to and
		// cc.
		SpringLayoutUtil.makeCompactGrid(headerPanel, 4, 2, 5, 5, 5, 5);
				
		bodyTextPane = new MessageBodyPane();
		bodyTextPane.setEditable(false);
		bodyTextPane.setModel(model.getMessageBodyModel());

		JScrollPane bodyScrollPane = new JScrollPane();
		bodyScrollPane.getViewport().add(bodyTextPane, null);
		bodyScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		// Both body helper panels start hidden: activateViewer shows the action panel and
		// editState shows the edit panel.
		messageBodyActionPanel = new MessageBodyActionPanel(bodyTextPane);
		messageBodyActionPanel.setVisible(false);
		
		messageBodyEditPanel = new MessageBodyEditPanel(bodyTextPane);
		messageBodyEditPanel.setVisible(false);
		
		final JPanel bodyPanel = new JPanel();
		bodyPanel.setLayout(new BorderLayout());
		bodyPanel.setOpaque(false);
		bodyPanel.add(messageBodyEditPanel, BorderLayout.NORTH);
		bodyPanel.add(bodyScrollPane, BorderLayout.CENTER);
		bodyPanel.add(messageBodyActionPanel, BorderLayout.SOUTH);
		
		actionButtonPanel = new ActionButtonPanel();
		
		attachmentsPanel = new JPanel();
		attachmentsPanel.setLayout(new BoxLayout(attachmentsPanel, BoxLayout.PAGE_AXIS));
		attachmentsPanel.setBackground(bodyTextPane.getBackground());
		
		final JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(actionButtonPanel, BorderLayout.NORTH);
		topPanel.add(headerPanel, BorderLayout.CENTER);
		topPanel.add(attachmentsPanel, BorderLayout.SOUTH);
		
		detailsPanel = new JPanel();
		detailsPanel.setLayout(new BorderLayout());
		detailsPanel.add(topPanel, BorderLayout.NORTH);
		detailsPanel.add(bodyPanel, BorderLayout.CENTER);
		
		JPanel emptyMessageView = new JPanel();
		emptyMessageView.setBackground(Color.LIGHT_GRAY);
		// Cards are keyed by Boolean strings so switchPanels can pick one with Boolean.toString;
		// the empty view, added first, is the card shown at start.
		setLayout(new CardLayout());
		add(emptyMessageView, Boolean.FALSE.toString());
		add(detailsPanel, Boolean.TRUE.toString());
		
		// The attachment strip is hidden when the model starts with no attachments.
		attachmentsPanel.setVisible(model.getAttachments().size() > 0);
	}

	/**
	 * true shows the details card, false shows the grey empty view.
	 */
	public void switchPanels(final boolean showMessage) {
		((CardLayout)getLayout()).show(this, Boolean.toString(showMessage));
	}

	/**
	 * Rebuilds the attachment list from the model
	 * @param model UI model for letter details
	 */
	void onModelFireUpdate(MessageDetailsPanelModel model)
	{
		final List<Attachment> attachments = model.getAttachments();
		// Cleared first so a rebuild does not duplicate buttons; addAttachment turns visibility
		// on, so the last line hides the panel again when the list is empty.
		attachmentsPanel.removeAll();
		for (Attachment a : attachments) {
			addAttachment(a);
		}
		attachmentsPanel.setVisible(attachments.size() > 0);
	}
	
	/**
	 * Loads panel with a letter and available content types, enabling/disabling 
	 * GUI components as required. 
	 * @param letter letter which details are being viewed
	 */
	void activateViewer(LetterImpl letter)
	{
		// A letter without texts disables the pane, which makes updateMessageBodyView skip
		// loading; the empty default document clears any previous letter's body.
		bodyTextPane.setEnabled(letter.hasTexts());
		if (!letter.hasTexts()) {
			bodyTextPane.setDocument(bodyTextPane.getEditorKit().createDefaultDocument());
		}
		bodyTextPane.setBackground(letter.hasTexts() ? Color.WHITE : getBackground());
		// The view switcher appears only when there is a choice, for example two texts such as
		// plain and HTML.
		messageBodyActionPanel.setVisible(letter.getTexts().size() > 1);
	}
	
	public void editState(MessageDetailsEditState state)
	{
		// Header fields and body become editable; From does not, because its row is removed below.
		to.setEditable(true);
		cc.setEditable(true);
		subject.setEditable(true);
		bodyTextPane.setEditable(true);
		try {
			// Except for COMPOSE_NEW, the plain-text body is loaded first; HTML is then loaded in
			// every state, so it is always loaded last. A failed load is printed, and the layout
			// changes below still run.
			if (!state.equals(MessageDetailsEditState.COMPOSE_NEW)) {
				bodyTextPane.loadOnMessage("text/plain");
			}
			bodyTextPane.loadOnMessage("text/html");
		} catch (UnsupportedMimeTypeException e) {
			e.printStackTrace();
		} catch (DocumentCreationException e) {
			e.printStackTrace();
		}
		// Removes the From row, which holds the sender and the received date, from the header
		// grid.
		headerPanel.remove(addressLabel);
		headerPanel.remove(headerCaptionPanel);
		headerPanel.invalidate();
		headerPanel.repaint();
		headerPanel.revalidate();
		// The editing toolbar above the body is shown only from here.
		messageBodyEditPanel.setVisible(true);
		revalidate();
	}
	
	public void updateMessageBodyView(MessageDetailsPanelModel model)
	{
		// Attachments are rebuilt even when the body is disabled, because the early return comes
		// after this loop.
		attachmentsPanel.removeAll();
		attachmentsPanel.setVisible(false);

		for ( Attachment a : model.getAttachments()) {
			addAttachment(a);
		}
		if (!bodyTextPane.isEnabled()) {
			return;
		}
		String contentType = bodyTextPane.getModel().getSelectedContentType();
		// With no selected type, plain text wins when the model has it; a letter with only HTML
		// falls through to text/html.
		if (contentType == null) {
			contentType = (model.hasBody("text/plain")) 
						? "text/plain" 
						: "text/html";
		}
		// The switcher's selection is set before loading, so it names the type being shown.
		messageBodyActionPanel.setViewSelection(contentType);
		try {
			bodyTextPane.loadOnMessage(contentType);
		} catch (UnsupportedMimeTypeException e) {
			e.printStackTrace();
		} catch (DocumentCreationException e) {
			e.printStackTrace();
		}
	}
	
	public void addAttachment(Attachment a)
	{
		JButton attachmentButton = ActionControlFactory.Factory.createLinkButton();
		attachmentButton.setText(a.getName());
		attachmentButton.setToolTipText(a.getName());
		// Looks up a type-specific icon key, made of the base key with the attachment type
		// appended, and falls back to the generic attachment icon when no entry exists.
		String iconName = bundle.getImageIcon("icon.attachment" + a.getType());
		if (iconName == null) {
			iconName = bundle.getImageIcon("icon.attachment");
		}
		// The resource is loaded through the class loader and scaled to 20 by 15 pixels.
		ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(getClass().getClassLoader().getResource(iconName))
				.getScaledInstance(20, 15, Image.SCALE_SMOOTH));
		attachmentButton.setIcon(icon);
		attachmentButton.setOpaque(false);
		// The attachment is stored on the button so the click menu and removeAttachment can find
		// it again.
		attachmentButton.putClientProperty(Attachment.class.getName(), a);
		attachmentButton.addMouseListener(new AttachmentMouseListener());
		attachmentsPanel.add(attachmentButton);
		attachmentsPanel.setVisible(true);
		revalidate();
	}

	public void removeAttachment(Attachment a)
	{
		// Only the first button whose attachment equals a is removed; each child is cast to
		// JComponent, which holds for the buttons added by addAttachment.
		for (Component c : attachmentsPanel.getComponents()) {
			Attachment attachment = (Attachment) ((JComponent)c).getClientProperty(Attachment.class.getName());
			if (attachment != null && attachment.equals(a)) {
				attachmentsPanel.remove(c); 
				break;
			}
		}
		// Hides the strip once the last button is gone.
		attachmentsPanel.setVisible(attachmentsPanel.getComponents().length > 0);
		revalidate();
	}
	
	public void activateOnMessage(Letter letter, Folder folder) 
	{
		LetterDetailsChangeListener changeListener;
		List<LetterDetailsActionExtensionPoint> extensions 
				= ExtensionProvider.Provider.getLetterDetailsActionExtensions();
		// Extensions without a listener are skipped. Each other one is told the folder and letter,
		// along with the buttons it registered, looked up by its class name as in
		// registerExtensions.
		for (LetterDetailsActionExtensionPoint point : extensions) {
			changeListener = point.letterChangeListener();
			if (changeListener == null) {
				continue;
			}
			changeListener.letterDetailsChanged(folder, letter, 
					actionButtonPanel.getActionButtons(point.getClass().getName()));
		}
	}
	
	public void registerExtensions(UILetterDetailsModel model, Window window, LetterDetailsActionExtensionPoint.State state) 
	{
		// Old buttons are cleared so that registering again does not stack them.
		actionButtonPanel.removeAll();					
		
		final List<LetterDetailsActionExtensionPoint> extensions 
				= ExtensionProvider.Provider.getLetterDetailsActionExtensions();
		for (LetterDetailsActionExtensionPoint point : extensions) {
			// An extension is skipped when it has no actions for this state or returns null
			// buttons; each remaining one gets its own context carrying the owner window and the
			// model.
			if (!point.containsActions(state)) {
				continue;
			}
			LetterDetailsActionContext context = new LetterDetailsActionContext();
			context.setOwner(window);
			context.setModel(model);
			final AbstractButton[] buttons = point.action(context, state);
			if (buttons == null) {
				continue;
			}
			// Buttons are grouped under the extension's class name, the key activateOnMessage uses
			// to hand them back.
			actionButtonPanel.addActionButtons(buttons, point.getClass().getName());
		}
	}
	
	private final class AttachmentMouseListener extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// Returns only when the click is neither a single click nor made with the first
			// button. For example, a right double-click returns, while a right single-click or a
			// left double-click shows the menu.
			if (e.getClickCount() != 1 && e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			
			final Attachment attachment = (Attachment) ((JComponent)e.getSource())
					.getClientProperty(Attachment.class.getName());
			
			// The JMenu serves only as a holder; its popup menu is what appears at the click
			// point.
			JMenu menu = new JMenu();
			menu.add(ActionControlFactory.Factory.getJMenuItem(bundle.getI18NBundleValue("action.save"), 
					new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Save writes into the downloads directory from the user's preferences, and
					// the command runs through the execution service.
					final File outputDirectory = new File(ApplicationContext.getInstance()
							.getUserData().getPreferences().getDownloadsDirPath());
					CommandExecutionService.Service.executeNotify(
							new DefaultCommandExecutableTask(new SaveAttachmentCommand(attachment, outputDirectory)));						
				}
			}));
			menu.add(ActionControlFactory.Factory.getJMenuItem(bundle.getI18NBundleValue("action.save.as"), 
					new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					final JFileChooser chooser = new JFileChooser();
					// Save As proposes the attachment's name in the user's home directory;
					// anything but approval leaves without saving.
					chooser.setSelectedFile(new File(System.getProperty("user.home") + 
							"/" + attachment.getName()));
					chooser.setMultiSelectionEnabled(false);
					int returnVal = chooser.showSaveDialog(null);
					if (returnVal != JFileChooser.APPROVE_OPTION) {
						return;
					}
					
					CommandExecutionService.Service.executeNotify(
							new DefaultCommandExecutableTask(new SaveAttachmentCommand(attachment, chooser.getSelectedFile())));
				}
			}));
			
			menu.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	private final class PostalAddresseeExtensionMouseListener extends MouseAdapter {
		
		@Override
		public void mousePressed(MouseEvent e) {
			// Only the first mouse button opens the addressee menu.
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			
			JTextComponent component = (JTextComponent) e.getComponent();
			// The text pane's document must be a DefaultRecipientDocument. The click point is
			// turned into a document offset, and the addressee at that offset is fetched, which is
			// null when the click misses one.
			final DefaultRecipientDocument doc = (DefaultRecipientDocument) component.getDocument();
			final int offset = component.viewToModel(e.getPoint());
			PostalAddressee input = doc.getInput(offset);
			
			if (input == null) {
				return;
			}
			
			final List<RecipientDocumentExtensionPoint> extPoints = ExtensionProvider
										.Provider.getRecipientDocumentPoints();
			final JPopupMenu menu = new JPopupMenu();

			// Enabled actions from every recipient extension are gathered; an extension that gives
			// null or no actions adds nothing.
			for (RecipientDocumentExtensionPoint ext : extPoints) {
				Action[] actions = ext.actions(input);
				if (actions == null || actions.length <= 0) {
					continue;
				}

				for (Action action : actions) {
					if (action.isEnabled())
						menu.add(new JMenuItem(action));
				}
			}
			// No menu appears when no extension offered an enabled action.
			if (menu.getComponentCount() <= 0) {
				return;
			}
			// The clicked addressee stays highlighted while the menu is open and returns to normal
			// when the menu closes or is cancelled.
			menu.addPopupMenuListener(new PopupMenuListener() {
				
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					doc.highlight(offset);
				}
				
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					doc.normal();
				}
				
				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					doc.normal();
				}
			});
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
		
	}
	
}
