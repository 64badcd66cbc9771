package net.melvevia.pfsdk;

/**
 * This exception is thrown when the SDK is initialized more than once.
 */
public class AlreadyInitializedException extends PFException {

	public AlreadyInitializedException(String e, Throwable cause) {
		// Keeps the cause so the underlying failure stays in the stack trace.
		super(e, cause);
	}

	public AlreadyInitializedException(String e) {
		super(e);
	}

}
