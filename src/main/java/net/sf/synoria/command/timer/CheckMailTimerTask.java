package net.sf.synoria.command.timer;

import java.util.TimerTask;

import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.CheckUnreadMultipleCommand;

/**
 * Each tick hands a new CheckUnreadMultipleCommand to the execution service's silent entry point.
 */
public class CheckMailTimerTask extends TimerTask {
	@Override
	public void run() {
		CommandExecutionService.Service.executeCommandSilent(new CheckUnreadMultipleCommand());
	}
}
