/*
 * Runs IMAP SEARCH through the owning IMAPProtocol, sharing its tag counter and input stream. The
 * first reply line comes from commandSingleResult, and further lines are read until the tagged
 * completion. Numbers are collected from every "* SEARCH" line in order.
 */
package net.sf.synoria.mail.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IMAPSearchCommand {

	private IMAPProtocol protocol;
	
	public IMAPSearchCommand(IMAPProtocol protocol) {
		this.protocol = protocol;
	}
	
	public List<Integer> unseen() throws IOException {
		return search("UNSEEN");
	}
	
	public List<Integer> uid(String uidRange) throws IOException {
		return search("UID " + uidRange);
	}
	
	private List<Integer> search(String cmd) throws IOException {
		String tag = protocol.tagCommandNum();
		String command = tag + " SEARCH " + cmd;
		String resp = protocol.commandSingleResult(command);
		List<Integer> result = new ArrayList<Integer>();
		parseResponse(resp, result);
		String line;
		while (!((line = protocol.input.readLine()).startsWith(tag))) {
			parseResponse(line, result);
		}
		return result;
	}
	
	private void parseResponse(String response, List<Integer> target) {
		// other untagged replies, e.g. "* 5 EXISTS", carry no search result
		if (!response.toUpperCase().startsWith("* SEARCH")) {
			return;
		}
		String[] nums = response.split(" ");
		// Skips "*" and "SEARCH": "* SEARCH 3 7" adds 3 and 7, and "* SEARCH" with no numbers adds
		// nothing.
		for (int i = 2; i < nums.length; i++) {
			target.add(Integer.parseInt(nums[i]));
		}
	}
	
}
