/*
 * Writes a SHA1 PIN hash as the hex text of the pin element, with its salt in the sha1Salt
 * attribute, in PIN mode.
 */
package net.melvevia.pfsdk;

import org.w3c.dom.Document;

public class SHA1PinInfo extends PinInfo {
	
  private String m_hexHash;
  private String m_salt;
  
  public SHA1PinInfo(int[] pinHash, String salt) {
    StringBuffer sb = new StringBuffer();
    for(int ii = 0; ii < pinHash.length; ii++) {
      // Only the low 8 bits of each int count, and each is padded to two hex digits: 10 gives "0a"
      // and 300 gives "2c".
      if((pinHash[ii] & 255) < 0x10) {
        sb.append(0);
      }
      sb.append(Integer.toHexString(pinHash[ii] & 255));
    }
    m_hexHash = sb.toString();
    m_salt = salt;
  }
	
  /** This PIN must be a string of Hex digits (so the length must be even).
   */
  public SHA1PinInfo(String hexHash, String salt) {
    m_hexHash=hexHash;
    m_salt=salt; 
  }
	
  protected void init(Document doc) {
    init(doc,PIN_MODE_PIN,"sha1");
    getPinElement().appendChild(doc.createTextNode(m_hexHash));
    getPinElement().setAttribute("sha1Salt",m_salt);
  }
	
}
