package net.melvevia.pfsdk;

/**
 * This exception is thrown if the initialization values are malformed.
 */
public class InitializationException extends PFException {

	/**
	 * Keeps the cause of the malformed initialization value.
	 */
	public InitializationException(String e, Throwable cause) {
		super(e, cause);
	}

	public InitializationException(String e) {
		super(e);
	}

}
