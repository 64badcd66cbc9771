package net.melvevia.pfsdk;

import org.w3c.dom.Element;

/**
 * Represents a POS1 hashed pin.
 */
public class POS1NewPin extends NewPin {

	protected POS1NewPin(Element xml, String value)
	throws MalformedMessageException {
		super(value);
		
		// Odd lengths are rejected because baseGetBytes reads two hex digits per byte and would
		// drop the last one.
		if((value.length() % 2) > 0)
			throw new MalformedMessageException("The pin format was an odd length");
	}
	
	/**
	 * Returns the pin as a byte buffer 
	 */
	public byte[] getBytes(){
		return baseGetBytes();
	}
	
	/**
	 * Returns the pin as a hexadecimal encoded string
	 */
	public String getHexString(){
		return baseGetString();
	}
}
