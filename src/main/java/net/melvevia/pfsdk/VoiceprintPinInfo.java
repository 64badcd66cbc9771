package net.melvevia.pfsdk;

import org.w3c.dom.Document;

/** PIN info in "voiceprint" mode. */
public class VoiceprintPinInfo extends PinInfo{
	/**
	 * Uses an empty pin format. Call setPinReset before init, since init reads the flag.
	 */
	protected void init(Document doc){
		init(doc,PIN_MODE_VOICEPRINT,""); }
	/** Sets the value written to the "pinReset" attribute of the pin element. */
	public void setPinReset(boolean reset){
		m_pinReset=reset; }
	}
