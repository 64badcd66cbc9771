/*
 * STAND-IN for the two-factor authentication Web Service. The real service places phone calls,
 * sends SMS and pushes to phone apps; this small program does none of that. It listens on
 * 127.0.0.1 only and computes each answer from the request and its data file (stubs/service-data.xml):
 * each <user> has the keys that the simulated person enters when reached (digits ending in '#', or
 * nothing for no answer), and each <userChange> is a pending change of user information.
 *
 * Start: java stubs/pfstub/ServiceStub.java PORT [DATA_FILE]
 *
 * The XML layout that it shares with net.melvevia.pfsdk.PFAuth (every request is POSTed to any path):
 *   <authenticationRequest mode="voice|sms|phoneApp">
 *     <username/> <countryCode/> <phoneNumber/> <extension/>    (extension only when given)
 *     <pinInfo/> | <smsInfo/> | <phoneAppAuthInfo/>              (the AuthModeInfo's element)
 *     <event name=""><eventParameter name="">value</eventParameter></event>   (only when given)
 *   </authenticationRequest>
 *   <validateDeviceTokenRequest> <username/> <deviceToken/> </validateDeviceTokenRequest>
 *   <getUserChangesRequest/>
 *   <confirmUserChangesRequest> <confirmed>requestId</confirmed>* <skipped>requestId</skipped>* </confirmUserChangesRequest>
 * Every answer:
 *   <pfsdkResponse>
 *     <status disposition="success|failure"> <error-id/> <message/> </status>   (error-id and message on failure)
 *     <authenticationResponse> <authenticated>yes|no</authenticated> <callStatus>N</callStatus>
 *       <userEnteredPin><enteredPin>digits</enteredPin></userEnteredPin>   (return-PIN mode only)
 *     </authenticationResponse>
 *     | <validateDeviceTokenResponse> <validationResult>N</validationResult> </validateDeviceTokenResponse>
 *     | <userChange> <username/> <requestId/> <newPin pinFormat="plainText|pos1|sha1" sha1Salt=""/>
 *         <pinChangeRequired>yes|no</pinChangeRequired> <phoneNumber/> <extension/> <countryCode/>
 *         <secondsSinceChange/> </userChange>*      (each element optional but requestId)
 *   </pfsdkResponse>
 */
package pfstub;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServiceStub implements HttpHandler {

	private final List<Element> m_users = new ArrayList<>();
	private final List<Element> m_changes = new ArrayList<>();

	/**
	 * Starts the stand-in on 127.0.0.1 at the port (0 for a free one) with the data file.
	 */
	public static HttpServer start(int port, String dataFile) throws Exception {
		ServiceStub stub = new ServiceStub();
		Element data;
		try(InputStream in = new FileInputStream(dataFile)) {
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		stub.m_users.addAll(elements(data, "user"));
		stub.m_changes.addAll(elements(data, "userChange"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/service-data.xml");
		System.out.println("Web service stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(exchange.getRequestBody()).getDocumentElement();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = add(doc, "pfsdkResponse", null);
			Element status = add(root, "status", null);
			status.setAttribute("disposition", "success");
			String tag = request.getTagName();
			if(tag.equals("getUserChangesRequest")) {
				for(Element change : m_changes)
					root.appendChild(doc.importNode(change, true));
			} else if(tag.equals("confirmUserChangesRequest")) {
				List<String> answered = elements(request, "*").stream().map(Element::getTextContent).toList();
				m_changes.removeIf(change -> answered.contains(text(change, "requestId")));
			} else {
				Element user = findUser(text(request, "username"), status);
				if(user != null && tag.equals("validateDeviceTokenRequest")) {
					String result = user.getAttribute("blocked").equals("yes") ? "4"
						: user.getAttribute("deviceToken").equals(text(request, "deviceToken")) ? "1" : "2";
					add(add(root, "validateDeviceTokenResponse", null), "validationResult", result);
				} else if(user != null) {
					authenticate(request, user, add(root, "authenticationResponse", null));
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(body));
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.size());
			body.writeTo(exchange.getResponseBody());
		} catch(Exception e) {
			exchange.sendResponseHeaders(500, -1);
		}
		exchange.close();
	}

	/**
	 * Returns the named user, or null after marking the status failed.
	 */
	private Element findUser(String name, Element status) {
		for(Element user : m_users)
			if(!name.isEmpty() && user.getAttribute("name").equals(name))
				return user;
		status.setAttribute("disposition", "failure");
		add(status, "error-id", name.isEmpty() ? "1" : "2");
		add(status, "message", name.isEmpty() ? "The username is empty." : "Unknown user: " + name);
		return null;
	}

	private void authenticate(Element request, Element user, Element resp) throws Exception {
		String keys = user.getAttribute("keys");
		String digits = keys.replace("#", "");
		String phone = text(request, "phoneNumber");
		String mode = request.getAttribute("mode");
		if(user.getAttribute("blocked").equals("yes"))
			result(resp, 14, false);
		else if(!phone.matches("[0-9]+"))
			result(resp, 107, false);
		else if(m_users.stream().noneMatch(u -> u.getAttribute("phoneNumber").equals(phone)))
			result(resp, 100, false);
		else if(elements(request, "eventParameter").stream().anyMatch(p -> p.getAttribute("name").isEmpty()))
			result(resp, 116, false);
		else if(mode.equals("voice"))
			voice(first(request, "pinInfo"), keys, digits, resp);
		else if(mode.equals("sms"))
			sms(first(request, "smsInfo"), keys, digits, resp);
		else
			phoneApp(first(request, "phoneAppAuthInfo"), user, keys, digits, resp);
	}

	private static void voice(Element pinInfo, String keys, String digits, Element resp) throws Exception {
		String pinMode = pinInfo.getAttribute("pinMode");
		Element pin = first(pinInfo, "pin");
		if(pinMode.equals("voiceprint")) {
			if(pin.getAttribute("pinReset").equals("yes"))
				result(resp, 17, false);
			else
				result(resp, keys.isEmpty() ? 118 : 16, !keys.isEmpty());
		} else if(pinMode.equals("pin") && pin.getAttribute("pinFormat").equals("pos1")) {
			result(resp, 104, false);
		} else if(keys.isEmpty()) {
			result(resp, 4, false);
		} else if(!keys.endsWith("#")) {
			result(resp, 3, false);
		} else if(pinMode.equals("returnPin")) {
			add(add(resp, "userEnteredPin", null), "enteredPin", digits);
			result(resp, 1, true);
		} else if(pinMode.equals("pin")) {
			String sent = pin.getTextContent();
			boolean match = pin.getAttribute("pinFormat").equals("sha1")
				? sha1Hex(pin.getAttribute("sha1Salt") + digits).equalsIgnoreCase(sent)
				: digits.equals(sent);
			result(resp, 1, match);
		} else {
			result(resp, 1, true);
		}
	}

	private static void sms(Element smsInfo, String keys, String digits, Element resp) {
		boolean otpPin = smsInfo.getAttribute("mode").equals("otp-pin");
		Element pin = first(smsInfo, "pin");
		if(text(smsInfo, "message").isEmpty())
			result(resp, 106, false);
		else if(otpPin && !pin.getAttribute("pinFormat").equals("plainText"))
			result(resp, 124, false);
		else if(!smsInfo.getAttribute("direction").equals("two-way"))
			result(resp, 20, false);
		else if(keys.isEmpty())
			result(resp, 121, false);
		else if(otpPin && !digits.equals(pin.getTextContent()))
			result(resp, 123, false);
		else
			result(resp, 19, true);
	}

	private static void phoneApp(Element info, Element user, String keys, String digits, Element resp) {
		String token = user.getAttribute("deviceToken");
		if(elements(info, "deviceToken").stream().noneMatch(t -> t.getTextContent().equals(token)))
			result(resp, 136, false);
		else if(info.getAttribute("mode").equals("pin")) {
			boolean match = digits.equals(text(info, "pin"));
			result(resp, match ? 21 : 130, match);
		}
		else
			result(resp, keys.isEmpty() ? 133 : 21, !keys.isEmpty());
	}

	private static void result(Element resp, int callStatus, boolean authenticated) {
		add(resp, "authenticated", authenticated ? "yes" : "no");
		add(resp, "callStatus", String.valueOf(callStatus));
	}

	private static String sha1Hex(String text) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Appends a new element, with the text when it is not null, to a document or an element. */
	private static Element add(org.w3c.dom.Node parent, String name, String text) {
		Document doc = parent instanceof Document ? (Document)parent : parent.getOwnerDocument();
		Element element = doc.createElement(name);
		if(text != null)
			element.setTextContent(text);
		parent.appendChild(element);
		return element;
	}

	private static List<Element> elements(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		List<Element> result = new ArrayList<>();
		for(int i = 0; i < list.getLength(); i++)
			result.add((Element)list.item(i));
		return result;
	}

	private static Element first(Element parent, String name) {
		return (Element)parent.getElementsByTagName(name).item(0);
	}

	/** The text of the first element of that name under the parent, or "" when there is none. */
	private static String text(Element parent, String name) {
		Element element = first(parent, name);
		return element == null ? "" : element.getTextContent();
	}
}
