/*
 * Connects a letter to one shared MessageDetailsPanel and its MessageDetailsPanelModel, either to
 * view the letter or to open it in an editor window. component creates the panel and model once
 * and adds a model listener that redraws the attachments. Both expand methods depend on component
 * having run, since they use the panel and model fields directly. Viewing pushes the letter
 * through the model with the context's account and then refreshes the body view. Editing builds a
 * new frame, switches the panel into edit mode and fills it for the chosen
 * MessageDetailsEditState. The stored letter persists between calls and is reused when no letter
 * is passed.
 */
package net.sf.synoria.gui.messageviewer.messagedetails;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.extension.letter.LetterDetailsActionExtensionPoint;
import net.sf.synoria.app.extension.viewer.LetterDetailsMediator;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.app.model.UILetterDetailsModelChangeListener;
import net.sf.synoria.gui.BaseFrame;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyPaneModel;
import net.sf.synoria.gui.messageviewer.messagedetails.model.MessageDetailsPanelModel;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.PostalAddressee;

public class MessageDetailsMediator implements LetterDetailsMediator {

	private MessageViewerContext context;
	private Letter message;
	/**
	 * Set only by the two-argument constructor and used only when editing; viewing takes the
	 * account from the context instead.
	 */
	private AccountBean account;
	private MessageDetailsPanel messageDetailsPanel;
	
	private MessageDetailsPanelModel messageDetailsPanelModel;
	
	public MessageDetailsMediator() { }
	
	public MessageDetailsMediator(Letter message) {
		this.message = message;
	}
	
	public MessageDetailsMediator(Letter message, Account account) {
		this(message);
		this.account = (AccountBean) account;
	}
	
	/**
	 * Viewing needs this context, since expandLetterDetails reads the account and folder from it.
	 */
	public MessageDetailsMediator(MessageViewerContext context) {
		this.context = context;
	}
	
	@Override
	public void expandLetterDetails() 
	{
		expandLetterDetails(message);
	}
		
	@Override
	public void expandLetterDetails(Letter message) 
	{
		// A null argument falls back to the stored letter.
		if (message != null) {
			this.message = message;
		}
		// True only when the argument was null and no letter was stored before, so there is
		// nothing to show.
		if (message == null && this.message == null) {
			throw new IllegalArgumentException("Both message instances cannot be null");
		}
		message = this.message;
		
		// Documents already held for this letter are captured before fireDataUpdate and put back
		// after it, so they survive the update; null means none were held.
		MessageBodyPaneModel.DocumentsWrapper messageDocuments = messageDetailsPanelModel.getMessageBodyModel().getMessageDocuments(message);
		
		AccountBean account = (AccountBean) context.getAccount();
		messageDetailsPanel.activateOnMessage(message, context.getFolder());
		// The letter must be a LetterImpl, because both the viewer and the model update cast it.
		messageDetailsPanel.activateViewer((LetterImpl)message);
		messageDetailsPanelModel.fireDataUpdate((LetterImpl)message, account);
		if (messageDocuments != null) {
			messageDetailsPanelModel.getMessageBodyModel().putDocuments(messageDocuments);
		}
		messageDetailsPanel.updateMessageBodyView(messageDetailsPanelModel);		
	}
	
	@Override
	public void flush(Letter... messages) 
	{
		messageDetailsPanelModel.getMessageBodyModel().removeDocuments(messages);
	}

	public Letter getMessage() {
		return message;
	}
	
	public void expandLetterToEdit(String address, String personalName, MessageDetailsEditState state)
	{
		PostalAddressee addressee = new Addressee(address, personalName);
		List<PostalAddressee> addrs = new ArrayList<PostalAddressee>();
		addrs.add(addressee);
		// Replaces any stored letter with a blank one whose only recipient is the given address,
		// placed under To.
		message = new LetterImpl();
		((LetterImpl)message).setRecipients("To", addrs);
		expandLetterToEdit(state);
	}
	
	public void expandLetterToEdit(MessageDetailsEditState state)
	{
		ResourceContext context = ApplicationContext.getInstance();
		BaseFrame messageEditDialog = new BaseFrame(context);
		
		// Creates the panel in EDIT state, owned by the new frame; if the panel already exists,
		// the existing one is returned as it is.
		component(messageEditDialog, LetterDetailsActionExtensionPoint.State.EDIT);
		
		// Shows the details card instead of the empty view before the data and edit mode are
		// applied.
		messageDetailsPanel.switchPanels(true);
		messageDetailsPanelModel.fireDataUpdate((LetterImpl)message, account);
		messageDetailsPanel.editState(state);
		messageDetailsPanelModel.fillEdit(state);
		
		messageEditDialog.setTitle(context.getI18NBundleValue("dialog.message.editor.title"));
		messageEditDialog.getContentPane().add(messageDetailsPanel, BorderLayout.CENTER);
		messageEditDialog.setVisible(true);
	}
	
	/**
	 * Synchronized so that concurrent callers all get one panel; owner and state only matter on
	 * the first call.
	 */
	public synchronized MessageDetailsPanel component(Window owner, LetterDetailsActionExtensionPoint.State state)
	{
		if (messageDetailsPanel != null) {
			return messageDetailsPanel;
		}
			
		messageDetailsPanelModel = new MessageDetailsPanelModel();
		messageDetailsPanel = new MessageDetailsPanel(messageDetailsPanelModel);
		messageDetailsPanel.registerExtensions(messageDetailsPanelModel, owner, state);
			
		// Keeps the attachment buttons in step with the model: a general change rebuilds the whole
		// list, while a single insertion or removal touches one button.
		messageDetailsPanelModel.addChangeListener(new UILetterDetailsModelChangeListener() {
			@Override
			public void stateChanged() {
				messageDetailsPanel.onModelFireUpdate(messageDetailsPanelModel);
			}
			@Override
			public void attachmentInserted(Attachment attachment) {
				messageDetailsPanel.addAttachment(attachment);
			}
			@Override
			public void attachmentRemoved(Attachment attachment) {
				messageDetailsPanel.removeAttachment(attachment);
			}
		});
		
		return messageDetailsPanel;
	}
	
}
