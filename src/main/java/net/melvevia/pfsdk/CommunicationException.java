package net.melvevia.pfsdk;

/**
 * This exception is thrown if communication with the Web Service fails.
 */
public class CommunicationException extends PFException {

	/**
	 * Keeps the cause so the underlying communication failure stays visible.
	 */
	public CommunicationException(String e, Throwable cause) {
		super(e, cause);
	}

	public CommunicationException(String e) {
		super(e);
	}

}
