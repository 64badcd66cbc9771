/*
 * PFException subtype thrown when an expected response or new-pin XML part is missing or
 * unrecognized.
 */
package net.melvevia.pfsdk;

public class MalformedMessageException extends PFException {

	public MalformedMessageException(String e, Throwable cause) {
		super(e, cause);
	}

	public MalformedMessageException(String e) {
		super(e);
	}

}
