package net.melvevia.pfsdk;

import org.w3c.dom.Document;

/** PIN info in "standard" mode; no pin element is written. */
public class StandardPinInfo extends PinInfo{
	protected void init(Document doc){
		// A null format is never used, since standard mode returns before any pin element is made.
		init(doc,PIN_MODE_STANDARD,null); }
	}
