package net.melvevia.pfsdk;

import org.w3c.dom.Element;

/** A new PIN received as a SHA1 hex string together with its salt. */
public class SHA1NewPin extends NewPin{
	private String m_salt=null;
	protected SHA1NewPin(Element pinNode,String pinHexStr) throws MalformedMessageException{
		super(pinHexStr);
		// Hex takes two characters per byte, so an odd length cannot be whole bytes.
		if(pinHexStr.length()%2>0){
			throw new MalformedMessageException("The pin format was an odd length");
			}
		// getAttribute returns "" when the attribute is absent, so a missing salt fails the check
		// below.
		m_salt=pinNode.getAttribute("sha1Salt");
		if(m_salt.length()<1){
			throw new MalformedMessageException("The plaintext salt was blank");
			}
		}
	public byte[] getBytes(){
		return baseGetBytes(); }
	public String getHexString(){
		return baseGetString(); }
	/** The value of the "sha1Salt" attribute of the pin element. */
	public String getSaltString(){
		return m_salt; }
	}
