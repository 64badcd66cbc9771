/*
 * Sends authentication, device token and user sync requests to the Web Service as XML over HTTP
 * POST, and turns the answers into result objects. Each public method builds a fresh DOM document
 * with newDocument and addText and hands it to send. send serializes the document, posts it to the
 * address kept in m_url, parses the reply and checks its status element; the public method then
 * wraps the resulting Response. m_url is the only state, and initialize must succeed before any
 * request because send opens its connection from it. syncUsers makes two round trips: one fetches
 * the pending changes and one reports how the handler answered each.
 */
package net.melvevia.pfsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * PFAuth is the client of the Web Service. It builds a request document, posts it over HTTP to
 * the address given to initialize and hands the answer to the result classes. The XML layout it
 * shares with the Web Service is described at the top of the stand-in, stubs/pfstub/ServiceStub.java.
 */
public class PFAuth {

	/**
	 * The answer of the Web Service, as read by PFAuthResult and PFValidateResult.
	 */
	protected static class Response {
		/** The root element of the answer. */
		protected Element responseElement = null;
		/** True if the disposition of the answer's status is "success". */
		protected boolean statusDispositionSuccess = false;
	}

	/**
	 * The address of the Web Service; null until initialize is called.
	 */
	private URL m_url = null;

	/**
	 * Sets the client up with the address of the Web Service.
	 * @param url - The address of the Web Service, for example "https://host/pfsdk".
	 * @throws AlreadyInitializedException if this client was set up before.
	 * @throws InitializationException if the address is malformed.
	 */
	public void initialize(String url) throws AlreadyInitializedException, InitializationException {
		// Only the first successful call sets m_url; a call that failed on a malformed address
		// leaves it null, so initialize can be tried again.
		if(m_url != null)
			throw new AlreadyInitializedException("PFAuth is already initialized.");
		try {
			m_url = new URL(url);
		} catch(MalformedURLException e) {
			throw new InitializationException("The Web Service address is malformed: " + url, e);
		}
	}

	/**
	 * Asks the Web Service to authenticate a user by phone call, SMS or phone app.
	 * @param username - The name of the user.
	 * @param countryCode - The country code of the user's phone.
	 * @param phoneNumber - The user's phone number.
	 * @param extension - The phone extension, or null for none.
	 * @param authModeInfo - The authentication mode: a PinInfo subclass, SmsInfo or PhoneAppInfo.
	 * @param eventInfo - The event being confirmed, or null for none.
	 * @return The result of the authentication.
	 * @throws PFException CommunicationException if the Web Service cannot be reached or read,
	 * ParseException if the answer is not XML, XMLException if the request cannot be built or
	 * written, MalformedMessageException if the answer lacks a required element.
	 */
	public PFAuthResult authenticate(String username, String countryCode, String phoneNumber,
			String extension, AuthModeInfo authModeInfo, EventInfo eventInfo) throws PFException {
		Document doc = newDocument("authenticationRequest");
		Element request = doc.getDocumentElement();
		// authModeInfo must not be null, since its mode string is read first; its subclass decides
		// whether the request is a voice, SMS or phone app one.
		request.setAttribute("mode", authModeInfo.getAuthModeString());
		addText(request, "username", username);
		addText(request, "countryCode", countryCode);
		addText(request, "phoneNumber", phoneNumber);
		// A null extension adds no element, while an empty string would add an empty one; the same
		// holds for the other fields.
		addText(request, "extension", extension);
		// init gives the mode object this document before its element is fetched; appending an
		// element created by another document would make appendChild throw a DOMException.
		authModeInfo.init(doc);
		request.appendChild(authModeInfo.getInfoElement());
		// eventInfo is optional and follows the same init-then-get order.
		if(eventInfo != null) {
			eventInfo.init(doc);
			request.appendChild(eventInfo.getEventInfoElement());
		}
		return new PFAuthResult(send(doc));
	}

	/**
	 * Asks the Web Service whether a phone app's device token belongs to the user.
	 * @param username - The name of the user.
	 * @param deviceToken - The device token to check.
	 * @return The result of the validation.
	 * @throws PFException the same as authenticate.
	 */
	public PFValidateResult validateDeviceToken(String username, String deviceToken) throws PFException {
		// Only username and deviceToken are sent, and a null for either leaves its element out.
		Document doc = newDocument("validateDeviceTokenRequest");
		addText(doc.getDocumentElement(), "username", username);
		addText(doc.getDocumentElement(), "deviceToken", deviceToken);
		return new PFValidateResult(send(doc));
	}

	/**
	 * Hands each user change that the Web Service holds to the handler, then tells the Web Service
	 * which changes were confirmed (the handler returned true) and which were skipped (it threw
	 * ChangedInfoSkippedException). Changes answered false are handed out again at the next sync.
	 * @param handler - The caller's handler.
	 * @throws PFException the same as authenticate, and GeneralFailureException if the Web
	 * Service refuses the sync.
	 */
	public void syncUsers(UserSyncHandler handler) throws PFException {
		// First round trip: the empty request asks for every pending change, each returned as a
		// userChange element in the answer.
		Response resp = send(newDocument("getUserChangesRequest"));
		// A refused sync throws before the handler sees any change, so nothing is confirmed.
		if(!resp.statusDispositionSuccess)
			throw new GeneralFailureException("The Web Service refused the user sync.");
		// The answers for all changes are collected in this one document and sent together after
		// the loop.
		Document confirm = newDocument("confirmUserChangesRequest");
		// getElementsByTagName finds userChange elements at any depth, in document order.
		NodeList changes = resp.responseElement.getElementsByTagName("userChange");
		for(int i = 0; i < changes.getLength(); i++) {
			Element change = (Element)changes.item(i);
			UserSyncHandler.ChangedInfo info = new UserSyncHandler.ChangedInfo();
			info.username = getText(change, "username");
			info.requestId = getText(change, "requestId");
			// newPin is optional; NewPin.fromElement may throw MalformedMessageException, which
			// stops the sync before any confirmation is sent, or it may return null, which leaves
			// info.newPin null.
			Element newPin = (Element)change.getElementsByTagName("newPin").item(0);
			if(newPin != null)
				info.newPin = NewPin.fromElement(newPin);
			// pinChangeRequired has three states: null when the element is absent, TRUE only for
			// exactly "yes", and FALSE for any other text.
			String pinChangeRequired = getText(change, "pinChangeRequired");
			if(pinChangeRequired != null)
				info.pinChangeRequired = Boolean.valueOf(pinChangeRequired.equals("yes"));
			info.phoneNumber = getText(change, "phoneNumber");
			info.extension = getText(change, "extension");
			info.countryCode = getText(change, "countryCode");
			// secondsSinceChange stays null when absent; a non-numeric value makes Long.valueOf
			// throw NumberFormatException, which is not a PFException.
			String seconds = getText(change, "secondsSinceChange");
			if(seconds != null)
				info.secondsSinceChange = Long.valueOf(seconds);
			// A true answer records the requestId as confirmed, and ChangedInfoSkippedException
			// records it as skipped. A false answer records nothing, so the change is handed out
			// again at the next sync. Any other exception from the handler leaves the loop, and no
			// confirmation is sent at all.
			try {
				if(handler.onChangedInfo(info))
					addText(confirm.getDocumentElement(), "confirmed", info.requestId);
			} catch(UserSyncHandler.ChangedInfoSkippedException e) {
				addText(confirm.getDocumentElement(), "skipped", info.requestId);
			}
		}
		// The confirmation is sent even when no change was confirmed or skipped, as an empty
		// confirmUserChangesRequest.
		if(!send(confirm).statusDispositionSuccess)
			throw new GeneralFailureException("The Web Service refused the confirmation of the user sync.");
	}

	/**
	 * Returns a new document whose root element has the given name.
	 */
	private static Document newDocument(String rootName) throws XMLException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootName));
			return doc;
		} catch(ParserConfigurationException e) {
			throw new XMLException("The request document could not be built.", e);
		}
	}

	/**
	 * Appends an element holding the text; a null text appends nothing.
	 */
	private static void addText(Element parent, String name, String text) {
		// Only null is skipped: an empty string still yields an empty element, which the Web
		// Service can tell apart from a missing one.
		if(text == null)
			return;
		Element element = parent.getOwnerDocument().createElement(name);
		element.appendChild(parent.getOwnerDocument().createTextNode(text));
		parent.appendChild(element);
	}

	/**
	 * Returns the text of the first element of that name under the parent, or null if there is none.
	 */
	private static String getText(Element parent, String name) {
		// The search reaches any depth and takes the first match in document order; getTextContent
		// joins the text of all its descendants.
		Element element = (Element)parent.getElementsByTagName(name).item(0);
		return element == null ? null : element.getTextContent();
	}

	/**
	 * Posts the request document to the Web Service and reads its answer.
	 */
	private Response send(Document request) throws PFException {
		// The request is serialized before any connection is opened, so an XML failure throws
		// XMLException without touching the network.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request), new StreamResult(body));
		} catch(TransformerException e) {
			throw new XMLException("The request could not be written.", e);
		}
		Document answer;
		try {
			// openConnection only prepares the connection; it is made when the output stream is
			// requested.
			HttpURLConnection conn = (HttpURLConnection)m_url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// setDoOutput must be set before getOutputStream can send a body.
			conn.setDoOutput(true);
			// The whole body is written and its stream closed before the answer is read.
			try(OutputStream out = conn.getOutputStream()) {
				body.writeTo(out);
			}
			// For an HTTP error status, such as the 500 that ServiceStub sends when handling a
			// request fails, getInputStream throws an IOException, which becomes
			// CommunicationException below.
			try(InputStream in = conn.getInputStream()) {
				answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
		} catch(IOException e) {
			throw new CommunicationException("The Web Service could not be reached at " + m_url, e);
		} catch(SAXException e) {
			throw new ParseException("The answer of the Web Service is not XML.", e);
		} catch(ParserConfigurationException e) {
			throw new XMLException("The answer could not be read.", e);
		}
		Response resp = new Response();
		resp.responseElement = answer.getDocumentElement();
		// The status element may sit at any depth; an answer without one, such as
		// "<pfsdkResponse/>", gives MalformedMessageException.
		Element status = (Element)resp.responseElement.getElementsByTagName("status").item(0);
		if(status == null)
			throw new MalformedMessageException("Could not find status tag in response.");
		// getAttribute gives an empty string for a missing disposition, so only an explicit
		// "success" sets the flag; the result classes and syncUsers decide what a failure means.
		resp.statusDispositionSuccess = status.getAttribute("disposition").equals("success");
		return resp;
	}
}
