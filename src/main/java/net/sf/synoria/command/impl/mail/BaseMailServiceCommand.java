package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import net.sf.synoria.app.exception.ExceptionCode;
import net.sf.synoria.command.exception.MailCommandExecutionException;
import net.sf.synoria.mail.IMailClient;
import net.sf.synoria.mail.exception.AuthenticationException;
import net.sf.synoria.mail.exception.FolderNotFoundException;
import net.sf.synoria.mail.exception.MessageNotFoundException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.proxy.exception.ProxyNegotiationException;

/**
 * Base of the mail commands: runs {@link #executeCommand(Account, Object)} with the account and
 * parameter given at construction and turns its failures into
 * {@link MailCommandExecutionException}s with the code of the failure.
 * 
 * @param <IP> - input command parameter type
 * @param <OP> - output command parameter type
 */
public abstract class BaseMailServiceCommand<IP, OP> implements MailServiceCommand<IP, OP> {

	protected static final Logger logger = Logger.getLogger(BaseMailServiceCommand.class.getName());

	protected Account account;
	protected Folder folder;
	protected IP inParam;
	/** Client in use, disconnected on cancel. */
	protected IMailClient client;
	protected String status = "";

	protected BaseMailServiceCommand(Account account, IP inParam) {
		this(account, null, inParam);
	}

	protected BaseMailServiceCommand(Account account, Folder folder, IP inParam) {
		this.account = account;
		this.folder = folder;
		this.inParam = inParam;
	}

	/**
	 * Does the work of the command.
	 */
	protected abstract OP executeCommand(Account account, IP inParam) throws IOException, ProtocolException;

	public Object execute() throws MailCommandExecutionException {
		return execute(account, inParam);
	}

	public OP execute(Account account, IP parameter) throws MailCommandExecutionException {
		try {
			return executeCommand(account, parameter);
		} catch (IOException e) {
			throw exception(e);
		} catch (ProtocolException e) {
			throw exception(e);
		} catch (RuntimeException e) {
			throw exception(e);
		}
	}

	/**
	 * @return the failure with the exception code of its cause
	 */
	static MailCommandExecutionException exception(Exception cause) {
		ExceptionCode code = ExceptionCode.INTERNAL_ERROR;
		if (cause instanceof AuthenticationException) {
			code = ExceptionCode.AUTH_FAILED;
		} else if (cause instanceof MessageNotFoundException) {
			code = ExceptionCode.MESSAGE_NOT_FOUND;
		} else if (cause instanceof FolderNotFoundException) {
			code = ExceptionCode.FOLDER_NOT_FOUND;
		} else if (cause instanceof ProtocolException) {
			code = ExceptionCode.ERROR_EXEC_PROTOCOL_COMMAND;
		} else if (cause instanceof ProxyNegotiationException && ((ProxyNegotiationException) cause).getCode() != null) {
			code = ((ProxyNegotiationException) cause).getCode();
		} else if (cause instanceof UnknownHostException) {
			code = ExceptionCode.UNKNOWN_HOSTNAME;
		} else if (cause instanceof IOException) {
			code = ExceptionCode.ERROR_NET_IO;
		}
		return new MailCommandExecutionException(code, cause.getMessage(), cause);
	}

	/**
	 * Closes the connection of the client in use, which ends a read it is blocked in.
	 */
	public void cancel() {
		IMailClient current = client;
		if (current != null) {
			current.disconnect();
		}
	}

	public boolean isCancelableFacility() {
		return false;
	}

	public String status() {
		return status;
	}
}
