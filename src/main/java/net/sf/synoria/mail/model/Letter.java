/*
 * Read-only view of a mail message: its ids, sender, subject, date, content flags and fetch state.
 */
package net.sf.synoria.mail.model;

import java.util.Date;

public interface Letter {

	public String getUid();

	public String getMessageID();

	public boolean hasTexts();

	public boolean hasAttachments();

	public PostalAddressee getSender();

	public String getSubject();

	public Date getDate();

	public boolean isFetched();
}
