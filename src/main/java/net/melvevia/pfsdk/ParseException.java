/*
 * PFException subtype carrying a message and, optionally, the underlying cause.
 */
package net.melvevia.pfsdk;

public class ParseException extends PFException {

	public ParseException(String e, Throwable cause) {
		super(e, cause);
	}

	public ParseException(String e) {
		super(e);
	}

}
