package net.melvevia.pfsdk;

/**
 * If an exception occurs at any point during the interaction
 * with the SDK or the WebService a PFException will be thrown.
 * This is the base class exception. All other exceptions inherit from this exception.
 */
public class PFException extends Exception {

	/**
	 * Base of every SDK exception, so catching this covers all of them.
	 */
	public PFException(String e, Throwable cause) {
		super(e, cause);
	}

	public PFException(String e) {
		super(e);
	}

}
