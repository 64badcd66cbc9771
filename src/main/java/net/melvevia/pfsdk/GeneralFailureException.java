package net.melvevia.pfsdk;

/**
 * This exception is thrown if there is a general error that does not fall into
 * one of the other exceptions.
 */
public class GeneralFailureException extends PFException {

	/**
	 * Keeps the cause of a failure that fits no narrower exception.
	 */
	public GeneralFailureException(String e, Throwable cause) {
		super(e, cause);
	}

	public GeneralFailureException(String e) {
		super(e);
	}

}
