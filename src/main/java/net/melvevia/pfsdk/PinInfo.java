/*
 * Builds the "pinInfo" element for voice authentication. Subclasses call init(doc, pinType,
 * pinFormat) from their own init and then fill the pin element that getPinElement returns.
 * m_pinReset and m_userCanChangePin are read during init, so their setters must run before it.
 */
package net.melvevia.pfsdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/** Base class for the voice authentication PIN modes; builds the "pinInfo" element. */
public abstract class PinInfo extends AuthModeInfo{
	private Document m_doc=null;
	private Element m_pinInfo=null;
	private Element m_pin=null;
	private boolean m_userCanChangePin=false;
	protected boolean m_pinReset=false;
	public static final int PIN_MODE_STANDARD=1;
	public static final int PIN_MODE_PIN=2;
	public static final int PIN_MODE_RETURN_PIN=3;
	public static final int PIN_MODE_VOICEPRINT=4;
	
	protected PinInfo(){}
	/**
	 * Standard mode sets pinMode and returns with no pin child, so getPinElement stays null. An
	 * unlisted pinType sets no pinMode attribute but still builds the pin element.
	 */
	protected void init(Document doc,int pinType,String pinFormat){
		m_doc=doc;
		m_pinInfo=m_doc.createElement("pinInfo");
		if(pinType==PIN_MODE_STANDARD){
			m_pinInfo.setAttribute("pinMode","standard");
			return;
		} else{
			if(pinType==PIN_MODE_VOICEPRINT){
				m_pinInfo.setAttribute("pinMode","voiceprint");
			} else{
				if(pinType==PIN_MODE_RETURN_PIN){
					m_pinInfo.setAttribute("pinMode","returnPin");
				} else{
					if(pinType==PIN_MODE_PIN){
						m_pinInfo.setAttribute("pinMode","pin");
					} }}}
		m_pin=m_doc.createElement("pin");
		m_pinInfo.appendChild(m_pin);
		m_pin.setAttribute("pinFormat",pinFormat);
		// Written as "yes" or "no".
		m_pin.setAttribute("pinReset",m_pinReset ? "yes" : "no");
		// Return-PIN mode stops here, so pinChangeRequired and userCanChangePin are left out.
		if(pinType==PIN_MODE_RETURN_PIN){
			return; }
		m_pin.setAttribute("pinChangeRequired","no");
		Element userCanChangePin=m_doc.createElement("userCanChangePin");
		Text userCanChangePinT;
		if(m_userCanChangePin){
			userCanChangePinT=m_doc.createTextNode("yes"); } else{
			userCanChangePinT=m_doc.createTextNode("no"); }
		userCanChangePin.appendChild(userCanChangePinT);
		m_pinInfo.appendChild(userCanChangePin); }
	protected Element getInfoElement(){
		return m_pinInfo; }
	protected Element getPinElement(){
		return m_pin; }
	/** The value written to the "userCanChangePin" element. */
	public boolean getUserCanChangePin(){
		return m_userCanChangePin; }
	/** Sets the value written to the "userCanChangePin" element. */
	public void setUserCanChangePin(boolean userCanChangePin){
		m_userCanChangePin=userCanChangePin; }
	protected String getAuthModeString(){
		return "voice"; }
	}
