/*
 * Holds per-mailbox options as two mutable flags, with a copy constructor so an edited copy can
 * leave the source unchanged.
 */
package net.sf.synoria.mail.model;

public final class MailBoxPreferences {

	private boolean downloadCompleteLetter;
	private boolean synchronizeFoldersAtStartup;

	/**
	 * Folders sync at startup by default, while full-letter download starts false.
	 */
	public MailBoxPreferences() {
		synchronizeFoldersAtStartup = true;
	}

	/**
	 * `target` must be non-null.
	 */
	public MailBoxPreferences(MailBoxPreferences target) {
		this.downloadCompleteLetter = target.downloadCompleteLetter;
		this.synchronizeFoldersAtStartup = target.synchronizeFoldersAtStartup;
	}

	public boolean isDownloadCompleteLetter() {
		return downloadCompleteLetter;
	}

	public void setDownloadCompleteLetter(boolean downloadCompleteLetter) {
		this.downloadCompleteLetter = downloadCompleteLetter;
	}

	public boolean isSynchronizeFoldersAtStartup() {
		return synchronizeFoldersAtStartup;
	}

	public void setSynchronizeFoldersAtStartup(
			boolean synchronizeFoldersAtStartup) {
		this.synchronizeFoldersAtStartup = synchronizeFoldersAtStartup;
	}
}
