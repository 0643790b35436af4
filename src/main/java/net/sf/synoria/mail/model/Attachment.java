package net.sf.synoria.mail.model;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

/**
 * A file carried by a letter. A received attachment holds its decoded bytes in
 * {@code data}; one the user adds to a new letter points at a local {@code file}.
 */
public class Attachment {

	private String type;
	private String subType;
	private String name;
	private String disposition;
	private byte[] data;
	private File file;

	/**
	 * @return the main MIME type, e.g. "image"
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the MIME subtype, e.g. "png"
	 */
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * @return the file name shown to the user
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return "attachment" or "inline"
	 */
	public String getDisposition() {
		return disposition;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}

	/**
	 * @return the decoded content, or null if the attachment is a local file
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		// The array is kept as given, not copied.
		this.data = data;
	}

	/**
	 * @return the local file, or null if the content is held in {@link #getData()}
	 */
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Two attachments are equal when name, file and content are equal, so the same file is not
	 * attached twice.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Attachment)) {
			return false;
		}
		Attachment other = (Attachment) obj;
		// data is compared by content. Type, subtype and disposition are ignored.
		return Objects.equals(name, other.name) && Objects.equals(file, other.file)
				&& Arrays.equals(data, other.data);
	}

	@Override
	public int hashCode() {
		// data is left out of the hash. This stays consistent with equals, because equal
		// attachments always have equal name and file.
		return Objects.hash(name, file);
	}
}
