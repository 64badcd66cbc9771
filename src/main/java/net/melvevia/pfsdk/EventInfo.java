package net.melvevia.pfsdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents information about an event that is associated with authentication request.
 * 
 */
public class EventInfo {

	/**
	 * The xml document, used to generate the auth message
	 */
	private Document m_doc = null;
	
	/**
	 * Xml element that represents the event info
	 */
	private Element m_eventInfo = null;
	
	/**
	 * The name of the event that is being authenticated.
	 */
	private String m_eventName = "";
	
	/**
	 * Event parameters are a HashMap that maps parameter name to parameter value.
	 */
	private HashMap m_eventParameters = new HashMap();

	/**
	 * Construct an event info with the given event name.
	 * @param eventName - Name of the event that is being verified.
	 */
	public EventInfo(String eventName){
		// Parameters start empty; add them with setParameter before init builds the element.
		m_eventName = eventName;
	}
	
	/**
	 * Set a parameter value for this event.
	 * @param paramName - Name of the parameter whose value is set.
	 * @param paramValue - Value of the parameter.
	 */
	public void setParameter(String paramName, String paramValue){
		// A repeated name replaces the earlier value, so each name appears once in the element.
		m_eventParameters.put(paramName, paramValue);
	}

	/**
	 * Return value of the parameter.
	 * @param paramName - Name of the parameter whose value should be returned.
	 * @return Value of the named parameter. 
	 */
	public String getParameter(String paramName){
		// Returns null when no parameter with that name was set.
		return (String)m_eventParameters.get(paramName);
	}
	
	/**
	 * Set the name of the event that is being authenticated.
	 * @param name - The name of the event.
	 */
	public void setName(String name){
		m_eventName = name;
	}
	
	/**
	 * Get the name of the event that is being authenticated.
	 * @return The name of the event.
	 */
	public String getName(){
		return m_eventName;
	}
	
	/**
	 * Returns the full event info xml element. 
	 * @return The full event info xml element.
	 */
	public Element getEventInfoElement(){
		// Null until init has run; init builds a fresh element each time it is called.
		return m_eventInfo;
	}
	
	/**
	 * Initialize the event info xml element.
	 * @param doc - Xml document to use when constructing the event info xml element.
	 */
	protected void init(Document doc){
		// Parameters are copied into the element only here, so setParameter calls made after init
		// do not reach an element already returned.
		m_doc = doc;

		//Create the eventInfo element
		Element eventInfo = m_doc.createElement("event");
		eventInfo.setAttribute("name", m_eventName);
		m_eventInfo = eventInfo;
		
		//Set the event parameters, if any.
		if(m_eventParameters.isEmpty() == false){
			
			// HashMap order is unspecified, so the order of eventParameter children can differ
			// between runs.
			for(Iterator it = m_eventParameters.entrySet().iterator(); it.hasNext(); ){
				Map.Entry entry = (Map.Entry)it.next();
				
				Element eventParameter = m_doc.createElement("eventParameter");
				eventParameter.setAttribute("name", (String)entry.getKey());
				eventParameter.appendChild(m_doc.createTextNode((String)entry.getValue()));
				eventInfo.appendChild(eventParameter);
			}
		}
	}
}
