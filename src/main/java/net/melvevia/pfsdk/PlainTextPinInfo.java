/*
 * Wraps a plain-text PIN in a PIN-mode pinInfo element. The constructor strips non-digits, so
 * "12-34" becomes "1234", and init writes the result as the pin text.
 */
package net.melvevia.pfsdk;

import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class PlainTextPinInfo extends PinInfo{
	private static final Pattern pinCleanPat=Pattern.compile("[^0-9]");
	private String m_pin;
	/** Non-digit characters are removed from the PIN. */
	public PlainTextPinInfo(String pin){
		m_pin=pinCleanPat.matcher(pin).replaceAll(""); }
	protected void init(Document doc){
		init(doc,PIN_MODE_PIN,"plainText");
		getPinElement().appendChild(doc.createTextNode(m_pin)); }
	}
