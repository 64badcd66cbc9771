/*
 * PFException subtype passing a message and optional cause to its superclass.
 */
package net.melvevia.pfsdk;

public class XMLException extends PFException{
	public XMLException(String msg,Throwable cause){
		super(msg,cause); }
	public XMLException(String msg){
		super(msg); }
	}
