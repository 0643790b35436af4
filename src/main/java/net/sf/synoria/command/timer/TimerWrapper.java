package net.sf.synoria.command.timer;

import java.util.Timer;

public class TimerWrapper {
	private Timer timer;
	
	public void restartTimer(int checkDelayInMinutes) {
		discardTimer();
		startTimer(checkDelayInMinutes, false);
	}
	
	public void discardTimer() {
		timer.cancel();
		timer.purge();
	}
	
	public void startTimer(int checkDelayInMinutes, boolean firstTime) {
		// Daemon timer, so its thread does not keep the JVM running once the application exits.
		timer = new Timer(true);
		// For example, 5 minutes gives 5 * 60 * 1000 = 300000 ms.
		long checkDelayInMillis = checkDelayInMinutes * 60 * 1000;		
		// On the first start the check runs at once; after a restart it waits one full period
		// first.
		timer.schedule(new CheckMailTimerTask(), firstTime ? 0 : checkDelayInMillis, checkDelayInMillis);		
	}
	
	public Timer getTimer() {
		return timer;
	}
	
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	
}
