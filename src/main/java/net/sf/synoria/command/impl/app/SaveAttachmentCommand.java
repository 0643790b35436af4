package net.sf.synoria.command.impl.app;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.sf.synoria.app.exception.ExceptionCode;
import net.sf.synoria.command.ICommand;
import net.sf.synoria.command.exception.CommandExecutionException;
import net.sf.synoria.mail.model.Attachment;

/**
 * Saves an attachment to a local file.
 * 
 */
public class SaveAttachmentCommand implements ICommand {

	private Attachment attachment;
	private File target;

	/**
	 * @param target an existing directory, to save the attachment in under its own name, or the
	 *            file to write
	 */
	public SaveAttachmentCommand(Attachment attachment, File target) {
		this.attachment = attachment;
		this.target = target;
	}

	/**
	 * Writes the attachment's content, or copies its local file; an existing file is replaced.
	 * 
	 * @return the file written
	 */
	public Object execute() throws CommandExecutionException {
		File file = target.isDirectory() ? new File(target, attachment.getName()) : target;
		try {
			if (attachment.getData() != null) {
				Files.write(file.toPath(), attachment.getData());
			} else {
				Files.copy(attachment.getFile().toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new CommandExecutionException(ExceptionCode.UNABLE_SAVE_FILE, file.getPath(), e);
		}
		return file;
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
