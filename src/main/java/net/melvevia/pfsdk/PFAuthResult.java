package net.melvevia.pfsdk;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * PFAuthResult represents the result of a call to the authenticate method of PFAuth.
 * The purpose of the class is to allow you to find out whether the user performed
 * authentication and what happened during the call.
 */
public class PFAuthResult {
	
    /**
	 * The Unknown call status. The Web Service did not complete a phone call with the user. 
	 */
    public final static int CALL_STATUS_UNKNOWN = 0;
	
	/**
	 * The pin was entered. 
	 */
	public final static int CALL_STATUS_PIN_ENTERED = 1;
	
	/**
	 * The pin was not entered. 
	 */
	public final static int CALL_STATUS_NO_PIN_ENTERED = 2;
	
	/**
	 * The pound key was not pressed.
	 */
	public final static int CALL_STATUS_POUND_NOT_PRESSED = 3;
	
	/**
	 * No phone input was received before the timeout. 
	 */
	public final static int CALL_STATUS_NO_PHONE_INPUT_TIMEOUT = 4;
	
	/**
	 * The pin expired. 
	 */
	public final static int CALL_STATUS_PIN_EXPIRED = 5;
	
	/**
	 * The authentication result was returned out of the cache.
	 */
	public final static int CALL_STATUS_USED_CACHE = 6;
	
	/** 
	 * The call was disconnected.
	 */
	public final static int CALL_STATUS_DISCONNECTED = 10;
	
	/**
	 * The call timed out. 
	 */
	public final static int CALL_STATUS_TIMED_OUT = 11;
	
	/**
	 * The phone input was invalid. 
	 */
	public final static int CALL_STATUS_INVALID_PHONE_INPUT = 12;
	
	/**
	 * The user got voicemail instead of the auth call. 
	 */
	public final static int CALL_STATUS_GOT_VOICEMAIL = 13;
	
	/** 
	 * The user was blocked.
	 */
	public final static int CALL_STATUS_USER_BLOCKED = 14;
	
	/**
	 * The voiceprint authentication succeeded. 
	 */
	public final static int CALL_STATUS_VOICEPRINT_SUCCESS = 16;
	
	/**
	 * The voiceprint authentication could not be completed due to incomplete enrollment. 
	 */
	public final static int CALL_STATUS_VOICEPRINT_ENROLLED = 17;
	
	/**
	 * The voiceprint authentication could not be completed due to expired voiceprint model. 
	 */
	public final static int CALL_STATUS_VOICEPRINT_EXPIRED = 18;
	
	/**
	 * The SMS authentication succeeded. 
	 */
	public final static int CALL_STATUS_SMS_AUTHENTICATED = 19;
	
	/**
	 * An SMS was sent successfully
	 */
	public final static int CALL_STATUS_SMS_SENT = 20;

	/** Phone app authenticated. */
	public final static int CALL_STATUS_PHONE_APP_AUTHENTICATED = 21;

	/** OATH passcode is pending. */
	public final static int CALL_STATUS_OATH_CODE_PENDING = 22;

	/** OATH passcode is verified as authentic. */
	public final static int CALL_STATUS_OATH_CODE_VERIFIED = 23;

	/** Fallback module was OATH code, and this was the passcode. */
	public final static int CALL_STATUS_FALLBACK_OATH_CODE_VERIFIED = 24;
	
	/** Fallback module was security questions, and these were the answers. */
	public final static int CALL_STATUS_FALLBACK_SECURITY_QUESTIONS_ANSWERED = 25;

	
	/**
	 * The phone number was invalid. 
	 */
	public final static int CALL_STATUS_INVALID_PHONE_NUMBER = 100;

	/**
	 * Another phone call is already in progress for the user.
	 */
	public final static int CALL_STATUS_PHONE_BUSY = 101;

	/** 
	 * There is an issue with the Web Service configuration.
	 */
	public final static int CALL_STATUS_CONFIGURATION_ISSUE = 102;

	/** Outbound international calls not allowed. */
	public final static int CALL_STATUS_INTERNATIONAL_CALLS_NOT_ALLOWED = 103;

	/** The pin auth mode was not allowed. */
	public final static int CALL_STATUS_PIN_MODE_NOT_ALLOWED = 104;

	/** The user is locked. */
	public final static int CALL_STATUS_ACCOUNT_LOCKED = 105;

	/** The message format was invalid. */
	public final static int CALL_STATUS_INVALID_MESSAGE = 106;

	/** The phone number was an invalid format. */
	public final static int CALL_STATUS_INVALID_PHONE_NUMBER_FORMAT = 107;

	/** The user hung up the phone. */
	public final static int CALL_STATUS_USER_HUNG_UP = 108;

	/** The account has insufficient balance to complete the call. */
	public final static int CALL_STATUS_INSUFFICIENT_BALANCE = 109;

	/** Phone extensions are not allowed. */
	public final static int CALL_STATUS_EXTENSIONS_NOT_ALLOWED = 110;

	/** The phone number contained an invalid extension. */
	public final static int CALL_STATUS_INVALID_EXTENSION = 111;
	
	/**
	 * User entered the fraud code
	 */
	public final static int CALL_STATUS_FRAUD_CODE_ENTERED = 112;
	
	/**
	 * The phone call rollover is not allowed.
	 */
	public final static int CALL_STATUS_ROLLOVER_NOT_ALLOWED = 113;

	/** PIN Mode Returning the Pin not allowed. */
	public final static int CALL_STATUS_RETURN_PIN_NOT_ALLOWED = 114;
	
	/** Event confirmation mode not allowed. */
	public final static int CALL_STATUS_EVENT_CONFIRMATION_NOT_ALLOWED = 115;
	
	/** An Event parameter was invalid. */
	public final static int CALL_STATUS_INVALID_EVENT_PARAMETER = 116;
	
	/** Generic unable to place phone call error. */
	public final static int CALL_STATUS_UNABLE_TO_PLACE_CALL = 117;

	/** The voiceprint authentication failed. */
	public final static int CALL_STATUS_VOICEPRINT_FAILED = 118;
	
	/** Voiceprint auth mode not allowed. */
	public final static int CALL_STATUS_VOICEPRINT_MODE_NOT_ALLOWED = 119;

	/** Unable to send an SMS. */
	public final static int CALL_STATUS_SMS_NOT_SENT = 120;
	
	/** Unable to receive an SMS reply. */
	public final static int CALL_STATUS_SMS_NOT_RECEIVED = 121;
	
	/** The OTP code was incorrect. */
	public final static int CALL_STATUS_SMS_OTP_INCORRECT = 122;
	
	/** The OTP + PIN code was incorrect. */
	public final static int CALL_STATUS_SMS_OTP_PIN_INCORRECT = 123;
	
	/** SMS auth mode not allowed. */
	public final static int CALL_STATUS_SMS_MODE_NOT_ALLOWED = 124;

	/** Localization not allowed. */
	public final static int CALL_STATUS_LOCALIZATION_NOT_ALLOWED = 125;
	
	/** User license count has been exceeded. */
	public final static int CALL_STATUS_USER_LICENSES_EXCEEDED = 126;
	
	/** SMS user license count has been exceeded. */
	public final static int CALL_STATUS_SMS_USER_LICENSES_EXCEEDED = 127;
	
	/** Voiceprint user license count has been exceeded. */
	public final static int CALL_STATUS_VOICEPRINT_USER_LICENSES_EXCEEDED = 128;

	/** Phone app was denied. */
	public final static int CALL_STATUS_PHONE_APP_DENIED = 129;

	/** Phone app PIN was incorrect. */
	public final static int CALL_STATUS_PHONE_APP_INVALID_PIN = 130;

	/** Phone app PIN was not changed. */
	public final static int CALL_STATUS_PHONE_APP_PIN_NOT_CHANGED = 131;

	/** Fraud was reported. */
	public final static int CALL_STATUS_FRAUD_REPORTED = 132;

	/** Phone app no response from user. */
	public final static int CALL_STATUS_PHONE_APP_NO_RESPONSE = 133;
	
	/** Phone app auth mode not allowed. */
	public final static int CALL_STATUS_PHONE_APP_MODE_NOT_ALLOWED = 134;

	/** Phone app all devices blocked. */
	public final static int CALL_STATUS_PHONE_APP_ALL_DEVICES_BLOCKED = 135;

	/** Phone app notification failed. */
	public final static int CALL_STATUS_PHONE_APP_NOTIFICATION_FAILED = 136;

	/** Invalid response from phone app. */
	public final static int CALL_STATUS_PHONE_APP_INVALID_RESULT = 137;
	
	/** OATH code is incorrect. */
	public final static int CALL_STATUS_OATH_CODE_INCORRECT = 138;

	/** Duplicate OATH passcode submitted. */
	public final static int CALL_STATUS_OATH_CODE_DUPLICATE = 139;
	
	/** OATH passcode is out of date. */
	public final static int CALL_STATUS_OATH_CODE_OLD = 140;
	
	/** OATH passcode mode is not allowed. */
	public final static int CALL_STATUS_OATH_TOKEN_MODE_NOT_ALLOWED = 141;

	/** OATH passcode request timed-out. */
	public final static int CALL_STATUS_OATH_TOKEN_TIMEOUT = 142;
	
	/** Security questions request timed-out. */
	public final static int CALL_STATUS_SECURITY_QUESTIONS_TIMEOUT = 143;
	
	/** Authentication result request timed-out. */
	public final static int CALL_STATUS_AUTH_RESULT_TIMEOUT = 144;


	//////////////////////////////////////////
	// Private members

	/**
	 * True if the user was authenticated.
	 */
	private boolean m_authenticated = false;

	/**
	 * This is a constant that describes the status of the phone call as described by the constants of this class:
	 * CALL_STATUS_*. 
	 */
	private int m_callStatus = CALL_STATUS_UNKNOWN;

	/**
	 * This is the pin that the user entered in plaintext, if the response contains one.
	 */
	private String m_enteredPin = "";

	/**
	 * Stays 0 unless a failed response carries a numeric error-id.
	 */
	private int m_messageErrorId = 0;

	/**
	 * Stays null unless a failed response carries message text.
	 */
	private String m_messageError = null;

    
    //////////////////////////////////////////
    // construction

    /**
     * It will never be necessary for a programmer to construct an AuthResult.
	 * PFAuth uses this constructor to process the result of the web service call. 
	 */
    protected PFAuthResult(PFAuth.Response resp)
    		throws MalformedMessageException  {
    	
    	// Two paths: a failed disposition records error details and never throws for missing tags,
    	// while a successful one must contain authenticationResponse, authenticated and callStatus
    	// with text, or MalformedMessageException is thrown.
    	Element responseElement = resp.responseElement;

    	// On failure the result is unauthenticated with status UNKNOWN, and the entered pin stays
    	// "".
    	if (!resp.statusDispositionSuccess) {
			m_authenticated = false;
			m_callStatus = CALL_STATUS_UNKNOWN;

			// getElementsByTagName searches all descendants and item(0) is null when none match,
			// so only the first error-id anywhere in the response counts.
			Element error_id = (Element)responseElement.getElementsByTagName("error-id").item(0);
			if(error_id != null) {
				Node errIdValueNode = error_id.getFirstChild();
				if(errIdValueNode != null) {
					String errIdValueString = errIdValueNode.getNodeValue();
					if(errIdValueString != null) {
						// A non-numeric error-id throws NumberFormatException, which is not caught
						// here and is not a MalformedMessageException.
						m_messageErrorId = new Integer(errIdValueString).intValue();
					}
				}
			}
			// Like error-id, the first message element anywhere in the response is used.
			Element error_message = (Element)responseElement.getElementsByTagName("message").item(0);
			if(error_message != null) {
				Node errMessageValueNode = error_message.getFirstChild();
				if(errMessageValueNode != null) {
					String errMessageValueString = errMessageValueNode.getNodeValue();
					if(errMessageValueString != null) {
						m_messageError = errMessageValueString;
					}
				}
			}
			// Returns early so the success-path tags are never required for a failed response.
			return;
    	}

		// From here on every required tag must be present; the first match under the response
		// element is used.
		Element authResult = (Element)responseElement.getElementsByTagName("authenticationResponse").item(0);
		if(authResult == null){
			throw new MalformedMessageException("Could not find authenticationResponse tag in response.");
		}
		Element authenticated = (Element)authResult.getElementsByTagName("authenticated").item(0);
		if(authenticated == null){
			throw new MalformedMessageException("Could not find authenticated tag in response.");
		}

		// The value must be the first child of authenticated; a leading comment or element gives a
		// non-text node and the response is treated as malformed.
		Node nd = authenticated.getFirstChild();
		if(nd == null){
			throw new MalformedMessageException("Could not find authenticated text value in response.");
		}
		String authenticatedText = nd.getNodeValue();
		if(authenticatedText == null){
			throw new MalformedMessageException("Could not find authenticated text value in response.");
		}
		String enteredPin = "";
		// userEnteredPin is optional; when absent the entered pin stays "".
		NodeList listEnteredPin = authResult.getElementsByTagName("userEnteredPin");

		// When present, only the first userEnteredPin is read; it must hold an enteredPin element,
		// and an empty enteredPin leaves the entered pin "".
		if(listEnteredPin.getLength() > 0) {
			Element enteredPinElement = (Element)((Element)listEnteredPin.item(0)).getElementsByTagName("enteredPin").item(0);
			if(enteredPinElement == null){
				throw new MalformedMessageException("Could not find enteredPin tag in response.");
			}
			nd = enteredPinElement.getFirstChild();
			if(nd != null && nd.getNodeValue() != null)
				enteredPin = nd.getNodeValue();
		}
		
		int callStatus = CALL_STATUS_UNKNOWN;
		Element callStatusNode = (Element)authResult.getElementsByTagName("callStatus").item(0);
		if(callStatusNode == null){
			throw new MalformedMessageException("Could not find callStatus tag in response.");
		}
		nd = callStatusNode.getFirstChild();
		if(nd == null){
			throw new MalformedMessageException("Could not find callStatus text value in response.");
		}
		String callStatusString = nd.getNodeValue();
		if(callStatusString == null){
			throw new MalformedMessageException("Could not find callStatus text value in response.");
		}
		// Parsed as a decimal int; a non-numeric value throws NumberFormatException, and a number
		// with no matching constant is stored as is.
		callStatus = new Integer(callStatusString).intValue();

		// All fields are assigned only after every required tag has been checked, so a malformed
		// response never yields a half-filled result.
		m_callStatus = callStatus;
		// Only "yes" in any letter case counts as authenticated; any other text, such as "true",
		// gives false.
		m_authenticated = authenticatedText.toLowerCase().equals("yes");
		m_enteredPin = enteredPin;
	}

    /////////////////////////////////////////
    // getters

    /**
     * True if the user was authenticated. 
     */
	public boolean getAuthenticated(){return m_authenticated;}
	
    /**
     * Gets the call status of the authentication
     */
	public int getCallStatus(){return m_callStatus;}
	
    /**
     * Gets the error id of the authentication
     */
	public int getMessageErrorId(){return m_messageErrorId;}
	
    /**
     * Gets the error message of the authentication
     */
	public String getMessageError(){return m_messageError;}
	
    /**
     * Returns the string version of the entered Pin.
	 * Empty if the response did not contain one.
	 */
	public String getEnteredPin(){return m_enteredPin;}

    //////////////////////////////////////////
    // other functions
    
    /**
     * This function returns the status as a string. 
	 */
	public String getCallStatusString(){
		// Status 0 and codes with no constant (for example 7 to 9, 15, or anything above 144) fall
		// through to "Unknown".
		switch(m_callStatus){
		  case CALL_STATUS_PIN_ENTERED : return "PIN Entered";
		  case CALL_STATUS_NO_PIN_ENTERED : return "No PIN Entered"; 
		  case CALL_STATUS_POUND_NOT_PRESSED : return "# Not Pressed After Entry"; 
		  case CALL_STATUS_NO_PHONE_INPUT_TIMEOUT : return "No Phone Input - Timed Out"; 
		  case CALL_STATUS_PIN_EXPIRED : return "PIN Expired and Not Changed"; 
		  case CALL_STATUS_USED_CACHE : return "Used Cache"; 
		  
		  case CALL_STATUS_DISCONNECTED : return "Call Disconnected"; 
		  case CALL_STATUS_TIMED_OUT : return "Call Timed Out"; 
		  case CALL_STATUS_INVALID_PHONE_INPUT : return "Invalid Phone Input"; 
		  case CALL_STATUS_GOT_VOICEMAIL : return "Got Voicemail"; 
		  case CALL_STATUS_USER_BLOCKED : return "User is Blocked"; 
		  
		  case CALL_STATUS_VOICEPRINT_SUCCESS : return "Voiceprint Succeeded";
		  case CALL_STATUS_VOICEPRINT_ENROLLED : return "Voiceprint Enrolled";
		  case CALL_STATUS_VOICEPRINT_EXPIRED : return "Voiceprint Expired And Not Changed";

		  case CALL_STATUS_SMS_AUTHENTICATED : return "SMS Authenticated";
		  case CALL_STATUS_SMS_SENT : return "SMS Sent";

		  case CALL_STATUS_PHONE_APP_AUTHENTICATED : return "Phone App Authenticated";
		  
		  case CALL_STATUS_OATH_CODE_PENDING : return "OATH Code Pending";
		  case CALL_STATUS_OATH_CODE_VERIFIED : return "OATH Code Verified";

		  case CALL_STATUS_FALLBACK_OATH_CODE_VERIFIED : return "Fallback OATH Code Verified";
		  case CALL_STATUS_FALLBACK_SECURITY_QUESTIONS_ANSWERED : return "Fallback Security Questions Answered";

		  // Initiation Errors
		  case CALL_STATUS_INVALID_PHONE_NUMBER : return "Invalid Phone Number";
		  case CALL_STATUS_PHONE_BUSY : return "Call Already In Progress";
		  // Note that CONFIGURATION_ISSUE is reported to users as "Phone Unreachable".
		  case CALL_STATUS_CONFIGURATION_ISSUE : return "Phone Unreachable";
		  case CALL_STATUS_INTERNATIONAL_CALLS_NOT_ALLOWED : return "International Calls Not Allowed";
		  case CALL_STATUS_PIN_MODE_NOT_ALLOWED : return "PIN Mode Not Allowed";
		  case CALL_STATUS_ACCOUNT_LOCKED : return "Account Locked";
		  case CALL_STATUS_INVALID_MESSAGE : return "Invalid Message";
		  case CALL_STATUS_INVALID_PHONE_NUMBER_FORMAT : return "Invalid Phone Number Format";
		  case CALL_STATUS_USER_HUNG_UP : return "User Hung Up the Phone";
		  case CALL_STATUS_INSUFFICIENT_BALANCE : return "Insufficient Balance";
		  case CALL_STATUS_EXTENSIONS_NOT_ALLOWED : return "Phone Extensions are not allowed";
		  case CALL_STATUS_INVALID_EXTENSION : return "Invalid Phone Extension";
		  case CALL_STATUS_FRAUD_CODE_ENTERED : return "User entered the fraud code";
		  case CALL_STATUS_ROLLOVER_NOT_ALLOWED : return  "Call rollover feature is not allowed";
		  case CALL_STATUS_RETURN_PIN_NOT_ALLOWED : return "Return Pin Not Allowed";
		  case CALL_STATUS_EVENT_CONFIRMATION_NOT_ALLOWED: return "Event Confirmation Not Allowed";
		  case CALL_STATUS_INVALID_EVENT_PARAMETER: return "Invalid Event Parameter";
		  case CALL_STATUS_UNABLE_TO_PLACE_CALL : return "Unable to Place Call";
		  case CALL_STATUS_VOICEPRINT_FAILED : return "Voiceprint Failed";
		  case CALL_STATUS_VOICEPRINT_MODE_NOT_ALLOWED : return "Voiceprint Mode Not Allowed";
		  case CALL_STATUS_SMS_NOT_SENT: return "SMS Could Not Be Sent";
		  case CALL_STATUS_SMS_NOT_RECEIVED: return "No SMS Reply Received";
		  case CALL_STATUS_SMS_OTP_INCORRECT: return  "SMS OTP Incorrect";
		  case CALL_STATUS_SMS_OTP_PIN_INCORRECT: return "SMS OTP + PIN Incorrect";
		  case CALL_STATUS_SMS_MODE_NOT_ALLOWED: return "SMS Mode Not Allowed";
		  case CALL_STATUS_LOCALIZATION_NOT_ALLOWED: return "Localization Not Allowed";
		  case CALL_STATUS_USER_LICENSES_EXCEEDED: return "User Licenses Exceeded";
		  case CALL_STATUS_SMS_USER_LICENSES_EXCEEDED: return "SMS User Licenses Exceeded";
		  case CALL_STATUS_VOICEPRINT_USER_LICENSES_EXCEEDED: return "Voiceprint User Licenses Exceeded";

		  case CALL_STATUS_PHONE_APP_DENIED : return "Phone App Denied";
		  case CALL_STATUS_PHONE_APP_INVALID_PIN : return "Phone App Invalid PIN";
		  case CALL_STATUS_PHONE_APP_PIN_NOT_CHANGED : return "Phone App PIN Not Changed";
		  case CALL_STATUS_FRAUD_REPORTED : return "Fraud Reported";
		  case CALL_STATUS_PHONE_APP_NO_RESPONSE : return "Phone App No Response";
		  case CALL_STATUS_PHONE_APP_MODE_NOT_ALLOWED : return "Phone App Mode Not Allowed";
		  case CALL_STATUS_PHONE_APP_ALL_DEVICES_BLOCKED : return "Phone App All Devices Blocked";
		  case CALL_STATUS_PHONE_APP_NOTIFICATION_FAILED : return "Phone App Notification Failed";
		  case CALL_STATUS_PHONE_APP_INVALID_RESULT : return "Phone App Invalid Result";
		  
		  case CALL_STATUS_OATH_CODE_INCORRECT : return "OATH Code Incorrect";
		  case CALL_STATUS_OATH_CODE_DUPLICATE : return "Duplicate OATH Code";
		  case CALL_STATUS_OATH_CODE_OLD : return "OATH Code Out of Date";
		  case CALL_STATUS_OATH_TOKEN_MODE_NOT_ALLOWED : return "OATH Token Mode Not Allowed";
		  case CALL_STATUS_OATH_TOKEN_TIMEOUT : return "OATH Code Result Timeout";
		  case CALL_STATUS_SECURITY_QUESTIONS_TIMEOUT : return "Security Questions Result Timeout";
		  case CALL_STATUS_AUTH_RESULT_TIMEOUT : return "Auth Result Timeout";
		  
		  default : return "Unknown";
		}
		
	}
};
