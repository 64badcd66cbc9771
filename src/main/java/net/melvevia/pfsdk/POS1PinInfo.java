/*
 * Holds a POS1 pin hash as hex text and appends that text to the pin XML element.
 */
package net.melvevia.pfsdk;

import org.w3c.dom.Document;

public class POS1PinInfo extends PinInfo {

	private String m_hexHash;

	public POS1PinInfo(String hexHash){
		m_hexHash = hexHash;
	}

	/**
	 * Each int gives its low 8 bits as two lowercase hex digits, e.g. {10, 255} becomes "0aff".
	 */
	public POS1PinInfo(int[] hexHash){
		StringBuffer buf = new StringBuffer();
		for(int i=0; i < hexHash.length; i++){
			// Two hex digits per byte
			if((hexHash[i] & 0xFF) < 16) buf.append(0);
			buf.append(Integer.toHexString(hexHash[i] & 0xFF));
		}
		m_hexHash = buf.toString();
	}

	protected void init(Document doc){
		init(doc, PIN_MODE_PIN, "pos1");

		getPinElement().appendChild(doc.createTextNode(m_hexHash));
	}
}
