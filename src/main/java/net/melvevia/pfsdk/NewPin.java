package net.melvevia.pfsdk;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains the new pin that the user has chosen.
 * The pin may be returned in one of 3 formats: PlainText, POS1, or SHA1.
 */
abstract public class NewPin {
	
	private String m_pin = null;
	protected NewPin(String pin) {
		m_pin = pin;
	}
	
	/**
	 * Returns null when the text is empty or pinFormat is absent or empty; throws only for an
	 * unrecognized non-empty format.
	 */
	protected static NewPin fromElement(Element xml) throws MalformedMessageException{
		//xml is <newPin>
		if(xml.getTagName().equals("newPin") == false)
			throw new MalformedMessageException("The base tag name is not correct.");

		//Get the pinFormat
		String pinFormat = xml.getAttribute("pinFormat");
		
		//Get the inner text of the newPin element
		String innerText = "";
		// Only the first child is read, so if the first child is not text the value is null and
		// the method returns null.
		Node nd = xml.getFirstChild();
		if(nd != null) innerText = nd.getNodeValue();

		//If this value of the tag is either null or empty, then return null.
		if(innerText == null || innerText.length() == 0){
			return null;
		}
		
		if(pinFormat.equals("plainText")){
			return new PlainTextNewPin(xml, innerText);
		}
		else if (pinFormat.equals("pos1")){
			return new POS1NewPin(xml, innerText);
		}
		else if (pinFormat.equals("sha1")){
			return new SHA1NewPin(xml, innerText);
		}
		else if (pinFormat.equals("")){
			return null;
		}
		throw new MalformedMessageException("The pin format was not recognized");		
	}
	
	/**
	 * Reads two hex digits per byte, for example "0aff" gives {0x0a, (byte)0xff}; an odd final
	 * digit is dropped and a non-hex pair throws NumberFormatException.
	 */
	protected byte[] baseGetBytes() {
		byte[] bytes = new byte[m_pin.length()/2];
		for(int i=0; i < m_pin.length()/2; i++){
			String num = m_pin.substring(i*2,i*2+2);
			bytes[i] = (byte)Integer.parseInt(num, 16);
		}
		return bytes;
	}

	protected String baseGetString() {
		return m_pin;
	}
}
