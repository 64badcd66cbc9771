/*
 * Checks in memory, without any server, how the PIN classes write their request elements and how
 * NewPin.fromElement reads the new PIN elements of user changes. Each case builds its own
 * throwaway document, calls init on it and then reads the elements back, in the same init-then-get
 * order that PFAuth.authenticate follows.
 */
package net.melvevia.pfsdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The rules of the PIN forms that requests send and that user changes bring.
 */
class PinFormsTest {

	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Builds a newPin element in the form user changes carry it: a pinFormat attribute, an
	 * optional sha1Salt attribute and the PIN as text.
	 */
	private static Element newPin(String pinFormat, String pin, String salt) throws Exception {
		Element element = newDocument().createElement("newPin");
		element.setAttribute("pinFormat", pinFormat);
		if(salt != null)
			element.setAttribute("sha1Salt", salt);
		element.setTextContent(pin);
		return element;
	}

	@Test
	void hashesFromIntArraysTakeTwoHexDigitsPerByte() throws Exception {
		// Each int becomes two hex digits from its low eight bits: 10 gives 0a, 255 gives ff, 256
		// gives 00 and -1 gives ff, hence "0aff00ff".
		int[] hash = {10, 255, 256, -1};
		SHA1PinInfo sha1 = new SHA1PinInfo(hash, "salt");
		sha1.init(newDocument());
		assertEquals("0aff00ff", sha1.getPinElement().getTextContent());
		POS1PinInfo pos1 = new POS1PinInfo(hash);
		pos1.init(newDocument());
		assertEquals("0aff00ff", pos1.getPinElement().getTextContent());
		assertEquals("pos1", pos1.getPinElement().getAttribute("pinFormat"));
	}

	@Test
	void eachVoiceModeWritesItsPinElement() throws Exception {
		StandardPinInfo standard = new StandardPinInfo();
		standard.init(newDocument());
		assertEquals("standard", standard.getInfoElement().getAttribute("pinMode"));
		// Standard mode sends no pin element at all, while return-PIN mode sends an empty one.
		assertNull(standard.getPinElement());
		ReturnPinInfo returnPin = new ReturnPinInfo();
		returnPin.init(newDocument());
		assertEquals("returnPin", returnPin.getInfoElement().getAttribute("pinMode"));
		assertEquals("", returnPin.getPinElement().getTextContent());
		assertFalse(returnPin.getPinElement().hasAttribute("pinChangeRequired"));
		VoiceprintPinInfo voiceprint = new VoiceprintPinInfo();
		voiceprint.init(newDocument());
		assertEquals("no", voiceprint.getPinElement().getAttribute("pinReset"));
	}

	@Test
	void newPinRefusesOddLengthsBlankSaltsAndUnknownFormats() throws Exception {
		// Odd-length hex, a sha1 PIN without salt and an unknown format throw; an empty format or
		// an empty PIN text give null instead, which leaves ChangedInfo.newPin null in a sync.
		assertThrows(MalformedMessageException.class, () -> NewPin.fromElement(newPin("sha1", "abc", "salt")));
		assertThrows(MalformedMessageException.class, () -> NewPin.fromElement(newPin("pos1", "abc", null)));
		assertThrows(MalformedMessageException.class, () -> NewPin.fromElement(newPin("sha1", "abcd", null)));
		assertThrows(MalformedMessageException.class, () -> NewPin.fromElement(newPin("md5", "abcd", null)));
		assertNull(NewPin.fromElement(newPin("", "1234", null)));
		assertNull(NewPin.fromElement(newPin("plainText", "", null)));
	}
}
