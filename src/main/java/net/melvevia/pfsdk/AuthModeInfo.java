/*
 * Abstract base whose subclasses build an auth mode XML element from a given Document.
 */
package net.melvevia.pfsdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

abstract public class AuthModeInfo {

	protected AuthModeInfo(){
	}

	abstract protected void init(Document doc);
	abstract protected Element getInfoElement();
	abstract protected String getAuthModeString();

}
