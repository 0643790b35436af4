package net.sf.synoria.command.impl.mail;

import net.sf.synoria.command.ICommand;
import net.sf.synoria.command.exception.MailCommandExecutionException;
import net.sf.synoria.mail.model.Account;

/**
 * The command is for using mail services.
 * Uses generics.
 *
 * @param <IP> - input command parameter type
 * @param <OP> - output command parameter type
 */
public interface MailServiceCommand<IP, OP> extends ICommand {
	/**
	 * Executes command on receiving and email account and optional parameter instance of IP.
	 * 
	 * @param account - email account
	 * @param parameter - optional command parameter
	 * @return an object which is result of this command execution
	 * @throws MailCommandExecutionException - if email communication problems occur.
	 */
	public OP execute(Account account, IP parameter) throws MailCommandExecutionException;
}
