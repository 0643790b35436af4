package net.sf.synoria.mail.impl.letter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.PostalAddressee;

/**
 * A letter: the fields the parser reads from the raw message, the decoded texts by content
 * type ("text/plain", "text/html"), the attachments and the inline parts. A new letter to be
 * sent uses the same fields.
 */
public class LetterImpl implements Letter {

	private static final String MIME_VERSION = "MIME-Version";
	private static final String MESSAGE_ID = "Message-ID";

	private RawMessagePart rawMessage;
	private String uid;
	private String messageID;
	private PostalAddressee sender;
	private String subject;
	private Date date;
	/**
	 * Keyed by header name in the exact case the callers use, "To" or "CC".
	 */
	private final Map<String, List<PostalAddressee>> recipients = new HashMap<String, List<PostalAddressee>>();
	private final Map<String, String> texts = new HashMap<String, String>();
	private final List<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * Not final, because setInline replaces the list.
	 */
	private List<Attachment> inline = new ArrayList<Attachment>();

	/**
	 * Creates an empty letter, e.g. a new one to compose.
	 */
	public LetterImpl() {
		this(new RawMessagePart());
	}

	/**
	 * Creates a letter for a message whose headers and body are read into the given part.
	 */
	public LetterImpl(RawMessagePart rawMessage) {
		this.rawMessage = rawMessage;
	}

	/**
	 * Creates a new letter for a reply or forward of the source: it takes over the sender,
	 * recipients, subject, date and texts, and when forwarding also the attachments. The uid, the
	 * message id and the raw message are not copied, since the copy is another message.
	 * 
	 * @param source
	 *            the letter replied to or forwarded
	 * @param forward
	 *            TRUE for a forward
	 */
	public LetterImpl(LetterImpl source, boolean forward) {
		// The copy gets an empty raw part, so it has no Message-ID and isFetched is false.
		this();
		sender = source.sender;
		subject = source.subject;
		date = source.date;
		for (Map.Entry<String, List<PostalAddressee>> entry : source.recipients.entrySet()) {
			// Each list is copied, so editing the new letter's recipients leaves the source
			// unchanged. The addressee objects are shared.
			recipients.put(entry.getKey(), new ArrayList<PostalAddressee>(entry.getValue()));
		}
		texts.putAll(source.texts);
		if (forward) {
			// The attachment objects are shared with the source, not copied.
			attachments.addAll(source.attachments);
		}
	}

	public RawMessagePart getRawMessage() {
		return rawMessage;
	}

	public void setRawMessage(RawMessagePart rawMessage) {
		this.rawMessage = rawMessage;
	}

	@Override
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the id set on the letter, else the Message-ID header, else null
	 */
	@Override
	public String getMessageID() {
		// An id set on the letter takes precedence over the header.
		if (messageID == null && rawMessage != null) {
			return rawMessage.getHeaderValue(MESSAGE_ID);
		}
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	@Override
	public PostalAddressee getSender() {
		return sender;
	}

	public void setSender(PostalAddressee sender) {
		this.sender = sender;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @param header
	 *            "To" or "CC"
	 * @return the recipients under that header, or null if there are none
	 */
	public List<PostalAddressee> getRecipients(String header) {
		return recipients.get(header);
	}

	public boolean hasRecipients(String header) {
		List<PostalAddressee> list = recipients.get(header);
		return list != null && !list.isEmpty();
	}

	public void setRecipients(String header, List<PostalAddressee> addressees) {
		// The list is stored as given, not copied.
		recipients.put(header, addressees);
	}

	/**
	 * @return the decoded texts by content type; the map is modifiable
	 */
	public Map<String, String> getTexts() {
		return texts;
	}

	/**
	 * @param contentType
	 *            "text/plain" or "text/html"
	 * @return the text, or null if the letter has none of that type
	 */
	public String getText(String contentType) {
		return texts.get(contentType);
	}

	public void setText(String contentType, String text) {
		texts.put(contentType, text);
	}

	@Override
	public boolean hasTexts() {
		return !texts.isEmpty();
	}

	/**
	 * @return the attachments; the list is modifiable
	 */
	public List<Attachment> getAttachments() {
		return attachments;
	}

	@Override
	public boolean hasAttachments() {
		return !attachments.isEmpty();
	}

	/**
	 * @return the inline parts that are not text, e.g. images shown in the HTML text; the list is
	 *         modifiable
	 */
	public List<Attachment> getInline() {
		return inline;
	}

	public void setInline(List<Attachment> inline) {
		this.inline = inline;
	}

	/**
	 * @return TRUE if the message declares MIME (a MIME-Version header)
	 */
	public boolean isMimeMessage() {
		return rawMessage.containsHeader(MIME_VERSION);
	}

	/**
	 * @return TRUE if the message body is a multipart with a boundary
	 */
	public boolean isMimeMultipart() {
		return rawMessage.isMultipartBound();
	}

	/**
	 * A letter is fetched once its body has been read, not only its headers: the raw message
	 * then holds payload lines or body parts. Letters read from the local store are fetched too.
	 */
	@Override
	public boolean isFetched() {
		// A null raw message counts as not fetched.
		return rawMessage != null && (!rawMessage.getPayload().isEmpty() || !rawMessage.getBodyParts().isEmpty());
	}

	/**
	 * Letters with a uid are equal when uid and message id are equal, so a letter fetched again
	 * matches the one listed before. A letter without a uid, e.g. one being composed, is equal
	 * only to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Without a uid, even two letters with the same fields are unequal.
		if (!(obj instanceof LetterImpl) || uid == null) {
			return false;
		}
		LetterImpl other = (LetterImpl) obj;
		// Message ids are compared through getMessageID, so header values count and two nulls
		// match.
		return uid.equals(other.uid) && Objects.equals(getMessageID(), other.getMessageID());
	}

	@Override
	public int hashCode() {
		// Equal letters share a uid, so hashing on the uid alone agrees with equals. Setting the
		// uid after putting the letter in a hash set loses it there.
		return uid == null ? System.identityHashCode(this) : uid.hashCode();
	}
}
