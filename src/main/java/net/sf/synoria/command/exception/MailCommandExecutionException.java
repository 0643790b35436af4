package net.sf.synoria.command.exception;

import net.sf.synoria.app.exception.ExceptionCode;

/**
 * Failure of a mail command, caused by the mail server or the connection to it.
 */
public class MailCommandExecutionException extends CommandExecutionException {

	public MailCommandExecutionException(ExceptionCode exceptionCode, String message, Throwable cause) {
		super(exceptionCode, message, cause);
	}
}
