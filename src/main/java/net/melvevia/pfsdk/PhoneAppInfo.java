/*
 * Builds the "phoneAppAuthInfo" XML element for a phone-app authentication request, in either
 * standard or PIN mode. The constructor fixes the mode and fills a table of default user-facing
 * messages keyed by type. Setters and addPhoneAppMessage then adjust the PIN settings, device
 * tokens and message text. init(Document) reads the current fields once and builds a new element,
 * which getInfoElement returns. Setter calls made after init do not change an element already
 * built, so init must come last.
 */
package net.melvevia.pfsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhoneAppInfo extends AuthModeInfo
{
	/**
	 * Null until init runs; each init call replaces it with a freshly built element.
	 */
	private Element m_phoneAppInfo = null;
	/**
	 * Only PHONEAPP_MODE_PIN is tested for; any other value, including 0, behaves as standard mode
	 * in the constructor, getModeString and init.
	 */
	private int m_phoneAppMode = 0;
	/**
	 * Keyed by boxed Integer message type, one text per type, so a later put for the same type
	 * replaces the earlier text.
	 */
	private HashMap m_phoneAppMessages = new HashMap();
	/**
	 * Kept in insertion order; duplicate tokens are not removed.
	 */
	private ArrayList m_deviceTokens = new ArrayList();
	private String m_accountName = "";
	private boolean m_pinChangeRequired = false;
	private boolean m_userCanChangePin = false;
	private String m_pin = "";
	/**
	 * Kept as a string and written unchanged as element text.
	 */
	private String m_pinMinimumLength = "4";
	private boolean m_preventWeakPins = true;
	
	public static final int PHONEAPP_MODE_STANDARD = 1;
	public static final int PHONEAPP_MODE_PIN = 2;
	
	public static final int PHONEAPP_MESSAGE_AUTHENTICATE_BUTTON = 1;
	public static final int PHONEAPP_MESSAGE_AUTHENTICATION_DENIED = 2;
	public static final int PHONEAPP_MESSAGE_AUTHENTICATION_SUCCESSFUL = 3;
	public static final int PHONEAPP_MESSAGE_CANCEL_BUTTON = 4;
	public static final int PHONEAPP_MESSAGE_CLOSE_BUTTON = 5;
	public static final int PHONEAPP_MESSAGE_DENY_AND_REPORT_FRAUD_BUTTON = 6;
	public static final int PHONEAPP_MESSAGE_DENY_BUTTON = 7;
	public static final int PHONEAPP_MESSAGE_FRAUD_CONFIRMATION_NO_BLOCK = 8;
	public static final int PHONEAPP_MESSAGE_FRAUD_CONFIRMATION_WITH_BLOCK = 9;
	public static final int PHONEAPP_MESSAGE_FRAUD_REPORTED_NO_BLOCK = 10;
	public static final int PHONEAPP_MESSAGE_FRAUD_REPORTED_WITH_BLOCK = 11;
	public static final int PHONEAPP_MESSAGE_REPORT_FRAUD_BUTTON = 12;
	public static final int PHONEAPP_MESSAGE_NOTIFICATION = 13;
	public static final int PHONEAPP_MESSAGE_STANDARD = 14;
	public static final int PHONEAPP_MESSAGE_CONFIRM_PIN_FIELD = 15;
	public static final int PHONEAPP_MESSAGE_NEW_PIN_FIELD = 16;
	public static final int PHONEAPP_MESSAGE_PIN = 17;
	public static final int PHONEAPP_MESSAGE_PIN_ALL_SAME_DIGITS = 18;
	public static final int PHONEAPP_MESSAGE_PIN_EXPIRED = 19;
	public static final int PHONEAPP_MESSAGE_PIN_FIELD = 20;
	public static final int PHONEAPP_MESSAGE_PIN_HISTORY_DUPLICATE = 21;
	public static final int PHONEAPP_MESSAGE_PIN_LENGTH = 22;
	public static final int PHONEAPP_MESSAGE_PIN_MISMATCH = 23;
	public static final int PHONEAPP_MESSAGE_PIN_RETRY = 24;
	public static final int PHONEAPP_MESSAGE_PIN_SEQUENTIAL_DIGITS = 25;
	public static final int PHONEAPP_MESSAGE_PIN_SUBSET_OF_PHONE = 26;
	public static final int PHONEAPP_MESSAGE_SAVE_BUTTON = 27;
	
	public PhoneAppInfo(int phoneAppMode, String accountName)
	{
		m_phoneAppMode = phoneAppMode;
		m_accountName = accountName;
		
		// Defaults shared by both modes; callers may overwrite any of them afterwards with
		// addPhoneAppMessage.
		addPhoneAppMessage(PHONEAPP_MESSAGE_AUTHENTICATE_BUTTON, "Authenticate");
		addPhoneAppMessage(PHONEAPP_MESSAGE_CANCEL_BUTTON, "Cancel");
		addPhoneAppMessage(PHONEAPP_MESSAGE_CLOSE_BUTTON, "Close");
		addPhoneAppMessage(PHONEAPP_MESSAGE_DENY_AND_REPORT_FRAUD_BUTTON, "Deny and Report Fraud");
		addPhoneAppMessage(PHONEAPP_MESSAGE_DENY_BUTTON, "Deny");
		addPhoneAppMessage(PHONEAPP_MESSAGE_NOTIFICATION, "You have received a MelveVia authentication request.");
		addPhoneAppMessage(PHONEAPP_MESSAGE_REPORT_FRAUD_BUTTON, "Report Fraud");
		addPhoneAppMessage(PHONEAPP_MESSAGE_AUTHENTICATION_DENIED, "MelveVia authentication denied.");
		addPhoneAppMessage(PHONEAPP_MESSAGE_AUTHENTICATION_SUCCESSFUL, "You have successfully authenticated using MelveVia.");
		addPhoneAppMessage(PHONEAPP_MESSAGE_FRAUD_CONFIRMATION_NO_BLOCK, "Your company's fraud response team will be notified.");
		addPhoneAppMessage(PHONEAPP_MESSAGE_FRAUD_CONFIRMATION_WITH_BLOCK, "Your account will be blocked preventing further authentications and the company's fraud response team will be notified.");
		addPhoneAppMessage(PHONEAPP_MESSAGE_FRAUD_REPORTED_NO_BLOCK, "Fraud reported.");
		addPhoneAppMessage(PHONEAPP_MESSAGE_FRAUD_REPORTED_WITH_BLOCK, "Fraud reported and account blocked.");

		// PIN mode adds the PIN-related texts and standard mode adds only the STANDARD prompt, so
		// the set of messages sent depends on the mode given here.
		if(m_phoneAppMode == PHONEAPP_MODE_PIN)
		{
			addPhoneAppMessage(PHONEAPP_MESSAGE_SAVE_BUTTON, "Save");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN, "Enter your PIN and tap Authenticate to complete your authentication.");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_RETRY, "Incorrect PIN. Please try again.");
			addPhoneAppMessage(PHONEAPP_MESSAGE_NEW_PIN_FIELD, "New PIN");
			addPhoneAppMessage(PHONEAPP_MESSAGE_CONFIRM_PIN_FIELD, "Confirm PIN");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_ALL_SAME_DIGITS, "Your PIN cannot contain 3 or more repeating digits.");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_EXPIRED, "Your PIN has expired. Please enter a new PIN to complete your authentication.");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_FIELD, "PIN");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_HISTORY_DUPLICATE, "Your PIN cannot be the same as one of your recently used PINs. Please choose a different PIN.");
			// This text is fixed and not derived from m_pinMinimumLength; setPinMinimumLength
			// leaves it as it is.
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_LENGTH, "Your PIN must be a minimum of 4 digits.");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_MISMATCH, "New PIN and Confirm PIN must match.");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_SEQUENTIAL_DIGITS, "Your PIN cannot contain 3 or more sequential digits ascending or descending.");
			addPhoneAppMessage(PHONEAPP_MESSAGE_PIN_SUBSET_OF_PHONE, "Your PIN cannot contain a 4 digit subset of your phone number or backup phone number.");
		}
		else
		{
			addPhoneAppMessage(PHONEAPP_MESSAGE_STANDARD, "Tap Authenticate to complete your authentication.");
		}
	}
	
	public void addPhoneAppMessage(int messageType, String message)
	{
		// Replaces any text already stored for this type. Types that have no case in
		// getMessageTypeString are still stored and are later written with an empty type
		// attribute.
		m_phoneAppMessages.put(new Integer(messageType), message);
	}
	
	public void setPinChangeRequired(boolean pinChangeRequired)
	{
		m_pinChangeRequired = pinChangeRequired;
	}
	
	public void setUserCanChangePin(boolean userCanChangePin)
	{
		m_userCanChangePin = userCanChangePin;
	}
	
	public void addDeviceToken(String deviceToken)
	{
		m_deviceTokens.add(deviceToken);
	}
	
	public void clearDeviceTokens()
	{
		m_deviceTokens.clear();
	}
	
	public void setAccountName(String accountName)
	{
		m_accountName = accountName;
	}
	
	public void setPin(String pin)
	{
		m_pin = pin;
	}
	
	public void setPinMinimumLength(String pinMinimumLength)
	{
		m_pinMinimumLength = pinMinimumLength;
	}
	
	public void setPreventWeakPins(boolean preventWeakPins)
	{
		m_preventWeakPins = preventWeakPins;
	}
	
	public String getModeString()
	{
		// Example: mode 2 yields "pin", while 1, 0 or any other value yields "standard".
		switch(m_phoneAppMode)
		{
			case PHONEAPP_MODE_PIN:
				return "pin";
				
			default:
				return "standard";
		}
	}

	/**
	 * Maps each message constant to the type attribute value that init writes; any other number
	 * gives an empty string.
	 */
	public static String getMessageTypeString(int messageType)
	{
		switch(messageType)
		{
			case PHONEAPP_MESSAGE_AUTHENTICATE_BUTTON:
				return "authenticateButton";
				
			case PHONEAPP_MESSAGE_AUTHENTICATION_DENIED:
				return "authenticationDenied";
				
			case PHONEAPP_MESSAGE_AUTHENTICATION_SUCCESSFUL:
				return "authenticationSuccessful";
				
			case PHONEAPP_MESSAGE_CANCEL_BUTTON:
				return "cancelButton";
				
			case PHONEAPP_MESSAGE_CLOSE_BUTTON:
				return "closeButton";
				
			case PHONEAPP_MESSAGE_CONFIRM_PIN_FIELD:
				return "confirmPinField";
				
			case PHONEAPP_MESSAGE_DENY_AND_REPORT_FRAUD_BUTTON:
				return "denyAndReportFraudButton";
				
			case PHONEAPP_MESSAGE_DENY_BUTTON:
				return "denyButton";
				
			case PHONEAPP_MESSAGE_FRAUD_CONFIRMATION_NO_BLOCK:
				return "fraudConfirmationNoBlock";
				
			case PHONEAPP_MESSAGE_FRAUD_CONFIRMATION_WITH_BLOCK:
				return "fraudConfirmationWithBlock";
				
			case PHONEAPP_MESSAGE_FRAUD_REPORTED_NO_BLOCK:
				return "fraudReportedNoBlock";
				
			case PHONEAPP_MESSAGE_FRAUD_REPORTED_WITH_BLOCK:
				return "fraudReportWithBlock";
				
			case PHONEAPP_MESSAGE_NOTIFICATION:
				return "notification";
				
			case PHONEAPP_MESSAGE_NEW_PIN_FIELD:
				return "newPinField";
				
			case PHONEAPP_MESSAGE_PIN:
				return "pin";
				
			case PHONEAPP_MESSAGE_PIN_ALL_SAME_DIGITS:
				return "pinAllSameDigits";
				
			case PHONEAPP_MESSAGE_PIN_EXPIRED:
				return "pinExpired";
				
			case PHONEAPP_MESSAGE_PIN_FIELD:
				return "pinField";
				
			case PHONEAPP_MESSAGE_PIN_HISTORY_DUPLICATE:
				return "pinHistoryDuplicate";
				
			case PHONEAPP_MESSAGE_PIN_LENGTH:
				return "pinLength";
				
			case PHONEAPP_MESSAGE_PIN_MISMATCH:
				return "pinMismatch";
				
			case PHONEAPP_MESSAGE_PIN_RETRY:
				return "pinRetry";
				
			case PHONEAPP_MESSAGE_PIN_SEQUENTIAL_DIGITS:
				return "pinSequentialDigits";
				
			case PHONEAPP_MESSAGE_PIN_SUBSET_OF_PHONE:
				return "pinSubsetOfPhone";
				
			case PHONEAPP_MESSAGE_REPORT_FRAUD_BUTTON:
				return "reportFraudButton";
			
			case PHONEAPP_MESSAGE_SAVE_BUTTON:
				return "saveButton";
				
			case PHONEAPP_MESSAGE_STANDARD:
				return "standard";
				
			default:
				return "";
		}
	}
	
	public void init(Document doc)
	{
		// Each call builds a new element from the current fields, so call init after the last
		// setter and before getInfoElement.
		m_phoneAppInfo = doc.createElement("phoneAppAuthInfo");
		m_phoneAppInfo.setAttribute("mode", getModeString());
		
		// Written even when no tokens were added, as an empty deviceTokens element.
		Element deviceTokens = doc.createElement("deviceTokens");
		m_phoneAppInfo.appendChild(deviceTokens);
		
		// One deviceToken child per stored token, in the order added; the cast relies on
		// addDeviceToken storing only Strings.
		for(int i = 0; i < m_deviceTokens.size(); i++)
		{
			Element deviceToken = doc.createElement("deviceToken");
			deviceToken.appendChild(doc.createTextNode((String)m_deviceTokens.get(i)));
			deviceTokens.appendChild(deviceToken);
		}
		
		Element accountName = doc.createElement("phoneAppAccountName");
		accountName.appendChild(doc.createTextNode(m_accountName));
		m_phoneAppInfo.appendChild(accountName);
		
		// PIN settings are written only in PIN mode; in standard mode setPin,
		// setPinChangeRequired, setUserCanChangePin, setPinMinimumLength and setPreventWeakPins
		// have no effect on the output.
		if(m_phoneAppMode == PHONEAPP_MODE_PIN)
		{
			Element pin = doc.createElement("pin");
			// Booleans in this element are written as "1" or "0"; for example, pinChangeRequired
			// true gives pinChangeRequired="1".
			pin.setAttribute("pinChangeRequired", m_pinChangeRequired ? "1" : "0");
			// Always "plainText", matching m_pin being written unchanged as the text node.
			pin.setAttribute("pinFormat", "plainText");
			pin.appendChild(doc.createTextNode(m_pin));
			m_phoneAppInfo.appendChild(pin);
			
			Element userCanChangePin = doc.createElement("userCanChangePin");
			userCanChangePin.appendChild(doc.createTextNode(m_userCanChangePin ? "1" : "0"));
			m_phoneAppInfo.appendChild(userCanChangePin);
			
			Element pinMinimumLength = doc.createElement("pinMinimumLength");
			pinMinimumLength.appendChild(doc.createTextNode(m_pinMinimumLength));
			m_phoneAppInfo.appendChild(pinMinimumLength);
			
			Element preventWeakPins = doc.createElement("preventWeakPins");
			preventWeakPins.appendChild(doc.createTextNode(m_preventWeakPins ? "1" : "0"));
			m_phoneAppInfo.appendChild(preventWeakPins);
		}
		
		Element phoneAppMessages = doc.createElement("phoneAppMessages");
		m_phoneAppInfo.appendChild(phoneAppMessages);
		
		// Message elements follow HashMap iteration order, which is not guaranteed to match the
		// numeric order of the types.
		for(Iterator iter = m_phoneAppMessages.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Element message = doc.createElement("message");
			// The Integer key is unboxed to int for the lookup; a type with no name yields
			// type="".
			message.setAttribute("type", getMessageTypeString((Integer)entry.getKey()));
			message.appendChild(doc.createTextNode((String)entry.getValue()));
			phoneAppMessages.appendChild(message);
		}	
		
	}

	/**
	 * Returns null until init has run.
	 */
	protected Element getInfoElement()
	{
		return m_phoneAppInfo;
	}

	/**
	 * Authentication mode name that this info reports to its base class.
	 */
	protected String getAuthModeString()
	{
		return "phoneApp";
	}

}
