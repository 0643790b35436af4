/*
 * Keeps a Swing styled text of comma-separated recipients in which each addressee added through
 * fill occupies a tracked span, mapped from Position to addressee in start order. Addressees the
 * PostalAddresseeCache knows or marks personal become locked spans showing their label, while
 * unknown ones appear by address as editable plain text. The insertString and remove overrides
 * guard locked spans and shift later spans by the change in length. highlight and normal swap one
 * span's style for hovering, and getInput returns the stored addressees plus free text typed
 * between separators.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.sf.synoria.app.model.RecipientDocument;
import net.sf.synoria.mail.cache.PostalAddresseeCache;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.PostalAddressee;
import net.sf.synoria.util.StringUtil;

public class DefaultRecipientDocument extends DefaultStyledDocument implements RecipientDocument {

	/**
	 * Span styles: highlightSet for known addressees, plainSet for unknown ones and typed text,
	 * personalSet for personal ones, onHoverSet while hovered; being static, every instance shares
	 * them.
	 */
	private static SimpleAttributeSet highlightSet = new SimpleAttributeSet();
	private static SimpleAttributeSet plainSet;
	private static SimpleAttributeSet personalSet;
	private static SimpleAttributeSet onHoverSet;
	static {
		highlightSet.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.TRUE);
		highlightSet.addAttribute(StyleConstants.Foreground, Color.GRAY);

		plainSet = new SimpleAttributeSet();
		plainSet.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.FALSE);
		plainSet.addAttribute(StyleConstants.Foreground, Color.BLACK);

		personalSet = new SimpleAttributeSet();
		personalSet.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.TRUE);
		personalSet.addAttribute(StyleConstants.Foreground, Color.BLUE);

		onHoverSet = new SimpleAttributeSet();
		onHoverSet.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.TRUE);
		onHoverSet.addAttribute(StyleConstants.Foreground, new Color(188, 210, 230));
	}

	/**
	 * Ordered by start offset through Position.compareTo, so two spans with the same start count
	 * as one key.
	 */
	private Map<Position, PostalAddressee> values = new TreeMap<Position, PostalAddressee>();
	/**
	 * Span last restyled by highlight, kept so normal can put its own style back; null when none.
	 */
	private Position currentHoveredPos;

	@Override
	public void fill(List<PostalAddressee> values) throws BadLocationException {
		if (values == null) {
			return;
		}
		// Separates a second batch from text already present; later entries are joined with " , "
		// instead. Calls super, as a locked span at the end would drop the separator.
		if (getLength() > 0) {
			super.insertString(getLength(), ", ", plainSet);
		}
		for (Iterator<PostalAddressee> iterator = values.iterator(); iterator.hasNext();) {
			PostalAddressee value = iterator.next();
			fill(value);
			if (iterator.hasNext()) {
				super.insertString(getLength(), " , ", plainSet);
			}
		}
	}

	@Override
	public void fill(PostalAddressee value) throws BadLocationException {
		if (value == null) {
			return;
		}
		// Personal wins over known: a personal addressee always gets personalSet and a locked
		// span, whether or not the cache also contains it.
		boolean personal = PostalAddresseeCache.Instance.isPersonal(value);
		boolean exists = PostalAddresseeCache.Instance.contains(value);
		if (personal) {
			fill(value, true, personalSet);
		} else {
			fill(value, exists, exists ? highlightSet : plainSet);
		}
	}

	/**
	 * The flag is stored inverted: editable true here yields a locked span (Position.editable
	 * false). Locked spans show the label, or the address when the label is null or empty; others
	 * always show the address. Inserting through super skips the lock check and forced plain style
	 * of the override. Example: label "Ann" at document length 7 gives start 7, end 10.
	 */
	private void fill(PostalAddressee value, boolean editable, SimpleAttributeSet style) throws BadLocationException {
		Position position = new Position();
		position.setStart(getLength());
		position.setEditable(!editable);
		position.setAttributeSet(style);
		String label = value.getLabel();
		String string = editable ? (StringUtil.isNullOrEmpty(label) ? value.getAddress() : label)
				: value.getAddress();
		super.insertString(getLength(), string, style);
		position.setEnd(position.getStart() + string.length());
		values.put(position, value);
	}

	/**
	 * Takes the first span in start order holding pos with both ends inclusive, so a span 0–5
	 * matches pos 0 through 5, replaces its attributes with onHoverSet and remembers it; a pos in
	 * no span leaves the remembered span as it was.
	 */
	public void highlight(int pos) {
		Iterator<Position> iterator = values.keySet().iterator();
		Position currentPos;
		while (iterator.hasNext()) {
			currentPos = iterator.next();
			if (pos >= currentPos.getStart() && currentPos.getEnd() >= pos) {
				setCharacterAttributes(currentPos.getStart(), currentPos.getEnd() - currentPos.getStart(), onHoverSet,
						true);
				this.currentHoveredPos = currentPos;
				break;
			}
		}
	}

	/**
	 * Puts the remembered span back to the style it was created with; with nothing remembered only
	 * the field is reset.
	 */
	public void normal() {
		if(currentHoveredPos != null) {
			setCharacterAttributes(currentHoveredPos.getStart(), currentHoveredPos.getEnd()-currentHoveredPos.getStart(), currentHoveredPos.getAttributeSet(), true);
		}
		currentHoveredPos = null;
	}

	@Override
	public List<PostalAddressee> getInput() {
		List<PostalAddressee> result = new ArrayList<PostalAddressee>();
		result.addAll(values.values());
		String[] existingValues;
		try {
			existingValues = getText(0, getLength()).split("[,]");
		} catch (BadLocationException e) {
			return result;
		}
		for (String value : existingValues) {
			value = value.trim();
			if (!(value.equals("") || isAddressee(value))) {
				Addressee addressee = new Addressee();
				addressee.setAddress(value);
				PostalAddressee known = PostalAddresseeCache.Instance.findByAddress(value);
				if (known != null) {
					addressee.setLabel(known.getDisplayName());
				}
				result.add(addressee);
			}
		}
		return result;
	}

	/**
	 * Same inclusive lookup as highlight; null when pos lies in no span.
	 */
	public PostalAddressee getInput(int pos) {
		Iterator<Position> iterator = values.keySet().iterator();
		Position currentPos;
		while (iterator.hasNext()) {
			currentPos = iterator.next();
			if (pos >= currentPos.getStart() && currentPos.getEnd() >= pos) {
				return values.get(currentPos);
			}
		}
		return null;
	}

	@Override
	public void insertString(int pos, String str, AttributeSet aset) throws BadLocationException {
		// The insert is dropped without error when pos lies in a locked span or on either edge, so
		// nothing can be typed right against a locked entry; accepted text always gets plainSet,
		// whatever attributes were passed.
		for (Iterator<Position> iterator = values.keySet().iterator(); iterator.hasNext();) {
			Position position = iterator.next();
			if (position.getStart() <= pos && position.getEnd() >= pos && !position.isEditable()) {
				return;
			}
		}
		super.insertString(pos, str, plainSet);
		// Spans at or after pos move right with their text.
		narrowPositions(pos - 1, -str.length());
	}

	@Override
	public void clear() {
		// Drops every span, then deletes all text through super.remove, bypassing the span
		// handling of the override; a failed removal is ignored.
		values.clear();
		try {
			super.remove(0, getLength());
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Example: text "Ann , bob" with Ann locked at 0–3 and remove(1, 1): removeLength is min(4, 9)
	 * = 4, so "Ann " goes, and totalLength 4 already covers the request.
	 */
	@Override
	public void remove(int pos, int length) throws BadLocationException {
		int totalLength = 0;
		for (Iterator<Position> iterator = values.keySet().iterator(); iterator.hasNext();) {
			Position position = iterator.next();
			// Deleting anywhere in such a span removes the whole span plus one trailing character,
			// typically part of a separator, where the text goes on.
			if (position.getStart() <= pos && position.getEnd() >= pos && !position.isEditable()) {
				int removeLength = Math.min(position.getEnd() - position.getStart() + 1, getLength() - position.getStart());
				super.remove(position.getStart(), removeLength);
				totalLength += removeLength;
				iterator.remove();
				// Shifts later spans left by all that was removed; one span holds pos, so the one
				// moved onto pos stays.
				narrowPositions(pos, removeLength);
				break;
			}
		}
		// Only the part of the requested length not already covered by span removal is deleted at
		// pos, and later spans move left with it.
		if (totalLength < length) {
			super.remove(pos, length - totalLength);
			narrowPositions(pos, length - totalLength);
		}
	}

	@Override
	public String getText(int offs, int len) throws BadLocationException {
		// Every caller gets the text trimmed before and after StringUtil.trimWith with a comma, so
		// the result can be shorter than len.
		String value = super.getText(offs, len).trim();
		value = StringUtil.trimWith(value, "", ",");
		return value.trim();
	}

	// ===============================================================================
	// =========================================================================
	// PRIVATE
	// =========================================================================
	// ===============================================================================

	private void narrowPositions(int pos, int dif) {
		// Moves start and end of each span starting strictly after pos by -dif: positive dif
		// shifts left, negative shifts right.
		for (Iterator<Position> iterator = values.keySet().iterator(); iterator.hasNext();) {
			Position position = iterator.next();
			if (position.getStart() > pos) {
				position.setStart(position.getStart() - dif);
				position.setEnd(position.getEnd() - dif);
			}
		}
	}

	/**
	 * Exact, case-sensitive match against any stored label or address.
	 */
	private boolean isAddressee(String value) {
		boolean result = false;
		Iterator<PostalAddressee> iterator = values.values().iterator();
		PostalAddressee current;
		while (iterator.hasNext()) {
			current = iterator.next();
			if (value.equals(current.getLabel()) || current.getAddress().equals(value)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Span of one addressee: end is start plus its text length, yet lookups count both ends as
	 * inside. editable false marks a locked span; attributeSet is the style normal restores.
	 */
	private class Position implements Comparable<Position> {

		private int start;

		private int end;

		private boolean editable;

		private SimpleAttributeSet attributeSet;

		public boolean isEditable() {
			return editable;
		}

		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public SimpleAttributeSet getAttributeSet() {
			return attributeSet;
		}

		public void setAttributeSet(SimpleAttributeSet attributeSet) {
			this.attributeSet = attributeSet;
		}

		@Override
		public int compareTo(Position obj) {
			if (obj.getStart() > start) {
				return -1;
			} else if (obj.getStart() < start) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
