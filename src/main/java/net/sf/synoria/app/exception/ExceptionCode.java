/*
 * Application error codes, each bound to a fixed numeric id, from 100 to 112 in declaration order.
 */
package net.sf.synoria.app.exception;

public enum ExceptionCode {
	AUTH_FAILED(100),
	ERROR_EXEC_PROTOCOL_COMMAND(101),
	UNKNOWN_HOSTNAME(102),
	ERROR_NET_IO(103),
	PROXY_AUTH_REQ(104),
	PROXY_AUTH_FAIL(105),
	PROXY_ACCESS_FORB(106),
	PROXY_NEGOT_FAIL(107),
	INTERNAL_ERROR(108),
	MESSAGE_NOT_FOUND(109),
	FOLDER_NOT_FOUND(110),
	UNABLE_SAVE_FILE(111),
	UNABLE_IMPORT_APP_SETTINGS(112);

	ExceptionCode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	private int id;

	/**
	 * Decimal text of the id, for example "103" for ERROR_NET_IO.
	 */
	public String getIdString() {
		return Integer.toString(id);
	}

}
