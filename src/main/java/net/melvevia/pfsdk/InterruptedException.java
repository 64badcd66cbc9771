/*
 * PFException subtype; in this package its simple name hides java.lang.InterruptedException.
 */
package net.melvevia.pfsdk;

public class InterruptedException extends PFException {

	public InterruptedException(String e, Throwable cause) {
		super(e, cause);
	}

	public InterruptedException(String e) {
		super(e);
	}

}
