package net.sf.synoria.command.exception;

import net.sf.synoria.app.exception.ApplicationException;
import net.sf.synoria.app.exception.ExceptionCode;

/**
 * Failure of a command; its code names the kind of failure for the user.
 */
public class CommandExecutionException extends ApplicationException {

	public CommandExecutionException(ExceptionCode exceptionCode, String message, Throwable cause) {
		super(exceptionCode, message, cause);
	}
}
