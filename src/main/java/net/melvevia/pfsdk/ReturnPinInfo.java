package net.melvevia.pfsdk;

import org.w3c.dom.Document;

/** PIN info in "returnPin" mode; the pin element carries no PIN value. */
public class ReturnPinInfo extends PinInfo{
	/**
	 * The pin element gets format and reset attributes but no PIN text.
	 */
	protected void init(Document doc){
		init(doc,PIN_MODE_RETURN_PIN,"plainText"); }
	}
