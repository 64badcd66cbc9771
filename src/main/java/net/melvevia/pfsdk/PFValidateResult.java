package net.melvevia.pfsdk;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * PFValidateResult represents the result of a call to the validateDeviceToken method.
 * The purpose of the class is to allow you to determine the result of device validation.
 */
public class PFValidateResult {
	
	/**
	 * The unknown status.
	 */
	public final static int STATUS_UNKNOWN = 0;
	
	/**
	 * The device is valid. The token validation was successful.
	 */
	public final static int DEVICE_VALID = 1;
	
	/**
	 * The device is invalid.
	 */
	public final static int DEVICE_INVALID = 2;
	
	/**
	 * The validation timed out.
	 */
	public final static int TIME_OUT = 3;
	
	/** 
	 * The user was blocked.
	 */
	public final static int USER_BLOCKED = 4;

	/**
	 * True if the user was validated.
	 */
	private boolean m_validated = false;

	/**
	 * Holds the raw validationResult number, which may match none of the constants.
	 */
	private int m_status = STATUS_UNKNOWN;

	private int m_messageErrorId = 0;

	private String m_messageError = null;

	/**
	 * It will never be necessary for a programmer to construct a PFValidateResult.
	 * PFAuth uses this constructor to process the result of the web service call. 
	 */
    protected PFValidateResult(PFAuth.Response resp)
	throws MalformedMessageException  {

    	Element responseElement = resp.responseElement;

    	// On a failed disposition, error details are read from the first error-id and message
    	// tags, and missing tags leave the defaults.
    	if (!resp.statusDispositionSuccess) {
			m_validated = false;
			m_status = STATUS_UNKNOWN;

			Element error_id = (Element)responseElement.getElementsByTagName("error-id").item(0);
			if(error_id != null) {
				Node errIdValueNode = error_id.getFirstChild();
				if(errIdValueNode != null) {
					String errIdValueString = errIdValueNode.getNodeValue();
					if(errIdValueString != null) {
						// A non-numeric error-id throws NumberFormatException, not
						// MalformedMessageException.
						m_messageErrorId = new Integer(errIdValueString).intValue();
					}
				}
			}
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
			return;
    	}

		// On success, validateDeviceTokenResponse and validationResult must exist with text as the
		// first child, or MalformedMessageException is thrown.
		Element response = (Element)responseElement.getElementsByTagName("validateDeviceTokenResponse").item(0);
		if(response == null){
			throw new MalformedMessageException("Could not find validateDeviceTokenResponse tag in response.");
		}
		Element validationResult = (Element)response.getElementsByTagName("validationResult").item(0);
		if(validationResult == null){
			throw new MalformedMessageException("Could not find validationResult tag in response.");
		}
		Node nd = validationResult.getFirstChild();
		if(nd == null){
			throw new MalformedMessageException("Could not find validationResult text value in response.");
		}
		String validatedText = nd.getNodeValue();
		if(validatedText == null){
			throw new MalformedMessageException("Could not find validationResult text value in response.");
		}

		// A non-numeric validationResult throws NumberFormatException.
		m_status = new Integer(validatedText).intValue();
		// Only DEVICE_VALID counts as validated; every other status, including unknown numbers,
		// gives false.
		m_validated = m_status == DEVICE_VALID;
	}

  /////////////////////////////////////////
  // getters

	/**
   	 * Returns true if the user was validated.
   	 */
	public boolean getValidated(){return m_validated;}
	
	/**
   	 * Returns a constant that describes the status of the attempted validation. 
   	 */
	public int getStatus(){return m_status;}

	/**
     * Gets the error id of attempted validation
     */
	public int getMessageErrorId(){return m_messageErrorId;}
	
    /**
     * Gets the error message of attempted validation
     */
	public String getMessageError(){return m_messageError;}
	
  //////////////////////////////////////////
  // other functions
  
	/**
     * This function returns the validation status as a string. 
	 */
	public String getStatusString(){
		// Status 0 and any number outside 1 to 4 map to "Unknown".
		switch(m_status){
		  case DEVICE_VALID : return "Device Valid";
		  case DEVICE_INVALID : return "Device Invalid";
		  case TIME_OUT : return "Validation Timed out";
		  case USER_BLOCKED : return "User is blocked";
		  default : return "Unknown";
		}
	}
	
}
