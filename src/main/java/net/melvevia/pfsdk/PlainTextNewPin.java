package net.melvevia.pfsdk;

import org.w3c.dom.Element;

/** A new PIN received in plain text. */
public class PlainTextNewPin extends NewPin{
	/**
	 * xmlPinData is not read; the PIN string is kept as given.
	 */
	protected PlainTextNewPin(Element xmlPinData,String pin) throws MalformedMessageException{
		super(pin); }
	public String getString(){
		return baseGetString(); }
	}
