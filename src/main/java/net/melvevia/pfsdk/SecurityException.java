/*
 * PFException subtype whose constructors pass the message and optional cause to the superclass.
 */
package net.melvevia.pfsdk;

public class SecurityException extends PFException {

  public SecurityException(String message, Throwable cause) {
    super(message, cause);
  }
	
  public SecurityException(String message) {
    super(message);
  }
	
}
