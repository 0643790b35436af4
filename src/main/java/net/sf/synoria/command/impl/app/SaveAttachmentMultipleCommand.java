package net.sf.synoria.command.impl.app;

import java.io.File;
import java.util.List;

import net.sf.synoria.app.exception.ExceptionCode;
import net.sf.synoria.command.ICommand;
import net.sf.synoria.command.exception.CommandExecutionException;
import net.sf.synoria.mail.model.Attachment;

/**
 * Saves attachments into a directory, each under its own name.
 * 
 */
public class SaveAttachmentMultipleCommand implements ICommand {

	private File directory;
	private List<Attachment> attachments;

	public SaveAttachmentMultipleCommand(File directory, List<Attachment> attachments) {
		this.directory = directory;
		this.attachments = attachments;
	}

	/**
	 * Creates the directory if it is missing; stops at the first attachment that cannot be saved.
	 * 
	 * @return null
	 */
	public Object execute() throws CommandExecutionException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new CommandExecutionException(ExceptionCode.UNABLE_SAVE_FILE, directory.getPath(), null);
		}
		for (Attachment attachment : attachments) {
			new SaveAttachmentCommand(attachment, directory).execute();
		}
		return null;
	}

	public void cancel() {
	}

	public boolean isCancelableFacility() {
		return false;
	}

	public String status() {
		return "";
	}
}
