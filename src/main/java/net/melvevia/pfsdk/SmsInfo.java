/*
 * Holds SMS authentication settings and turns them, in init, into an "smsInfo" element that
 * getInfoElement returns. The setters only change fields, so they must be called before init to
 * affect the output. The mode decides whether a pin child is written, and direction and PIN format
 * are written only for the recognised constants.
 */
package net.melvevia.pfsdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * This class is for SMS OTP and SMS OTP-PIN with one way and two way messaging.
 */
public class SmsInfo extends AuthModeInfo {
  private Document m_doc=null;
  private Element m_smsInfo=null;
  private int m_smsMode=0;
  private int m_smsDir=0;
  private String m_pin=null;
  private int m_pinFormat=0;
  private String m_message=null;
  public static final int SMS_MODE_OTP=1;
  public static final int SMS_MODE_OTP_PIN=2;
  public static final int SMS_DIR_TWO_WAY=2;
  public static final int PIN_FORMAT_POS1=1;
  public static final int PIN_FORMAT_SHA1=2;
  public static final int PIN_FORMAT_PLAIN_TEXT=3;
  
  public SmsInfo(int smsMode,int smsDir, int pinFormat,String pin,String message){
    m_smsMode=smsMode;
    m_smsDir=smsDir;
    m_pinFormat=pinFormat;
    m_pin=pin;
    m_message=message;
  }
	
  public void setSmsMode(int smsMode) {
    m_smsMode = smsMode;
  }
	
  public int getSmsMode() {
    return m_smsMode;
  }
	
  public void setSmsDir(int smsDir) {
    m_smsDir = smsDir;
  }
	
  public int getSmsDir() {
    return m_smsDir;
  }
	
  public void setPinFormat(int pinFormat) {
    m_pinFormat = pinFormat;
  }
	
  public int getPinFormat() {
    return m_pinFormat;
  }
	
  public void setPin(String pin) {
    m_pin = pin;
  }
	
  public String getPin() {
    return m_pin;
  }
	
  public void setMessage(String message) {
    m_message = message;
  }
	
  public String getMessage() {
    return m_message;
  }
	
  protected void init(Document doc){
    m_doc=doc;
    m_smsInfo=m_doc.createElement("smsInfo");
    // Only the two-way value adds a direction attribute; any other value leaves it out.
    if(m_smsDir==SMS_DIR_TWO_WAY){
      m_smsInfo.setAttribute("direction","two-way");
    }
    // An unrecognised mode writes neither a mode attribute nor a pin element, but the message is
    // still added.
    if(m_smsMode==SMS_MODE_OTP){
      m_smsInfo.setAttribute("mode","otp");
    } else if(m_smsMode==SMS_MODE_OTP_PIN){
      m_smsInfo.setAttribute("mode","otp-pin");
      Element pin=m_doc.createElement("pin");
      pin.appendChild(m_doc.createTextNode(m_pin));
      m_smsInfo.appendChild(pin);
      // The pin element is already attached before pinFormat is set; an unrecognised format leaves
      // it without a pinFormat attribute.
      if(m_pinFormat==PIN_FORMAT_POS1){
        pin.setAttribute("pinFormat","pos1");
      } else if(m_pinFormat==PIN_FORMAT_SHA1){
        pin.setAttribute("pinFormat","sha1");
      } else if(m_pinFormat==PIN_FORMAT_PLAIN_TEXT){
        pin.setAttribute("pinFormat","plainText");
      }
    }
    // Written for every mode, after any pin element.
    Element msg=m_doc.createElement("message");
    msg.appendChild(m_doc.createTextNode(m_message));
    m_smsInfo.appendChild(msg);
  }

  protected Element getInfoElement(){
    return m_smsInfo;
  }

  protected String getAuthModeString(){
    return "sms";
  }

}
