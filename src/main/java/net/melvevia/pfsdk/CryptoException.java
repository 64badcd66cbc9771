package net.melvevia.pfsdk;

/**
 * This exception is thrown when a cryptographic error occurs.
 */
public class CryptoException extends PFException {

	/**
	 * Keeps the cause so the underlying crypto error stays visible.
	 */
	public CryptoException(String e, Throwable cause) {
		super(e, cause);
	}

	public CryptoException(String e) {
		super(e);
	}

}
