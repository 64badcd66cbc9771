/*
 * Drives every public PFAuth operation against a ServiceStub HTTP server running in the same JVM
 * and checks the flags and status codes that come back. Before each test a new ServiceStub is
 * started on a free port from the data file and m_auth is pointed at it. After each test the
 * server is stopped, so changes removed by one sync do not leak into another test. JUnit Jupiter
 * creates a new instance for each test method, so m_auth is also new each time and can be
 * initialized again. The last test swaps in a tiny server that replays a fixed answer to reach the
 * parse and status failures.
 */
package net.melvevia.pfsdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import pfstub.ServiceStub;

/**
 * Each job of the library through PFAuth, as a user calls it, against the Web Service stand-in.
 */
class PFAuthTest {

	private HttpServer m_server;
	private PFAuth m_auth = new PFAuth();
	/**
	 * The body that the fixed server in unreadableAnswersThrow returns; it is read on the server's
	 * thread at each request, so it must be set before the call it is meant for.
	 */
	private String m_answer;

	@BeforeEach
	void startStandIn() throws Exception {
		// Port 0 lets the system choose a free port; the data file path is relative to the working
		// directory.
		m_server = ServiceStub.start(0, "stubs/service-data.xml");
		m_auth.initialize(address(m_server));
	}

	@AfterEach
	void stopStandIn() {
		m_server.stop(0);
	}

	private static String address(HttpServer server) {
		// ServiceStub registers its handler at "/", so the "/pfsdk" path is accepted like any
		// other.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pfsdk";
	}

	/**
	 * Every call uses the same phone number; ServiceStub answers status 100 unless some user in
	 * its data file has that number.
	 */
	private PFAuthResult call(String username, AuthModeInfo mode, EventInfo event) throws PFException {
		return m_auth.authenticate(username, "1", "5550100", null, mode, event);
	}

	private static void assertResult(boolean authenticated, int callStatus, PFAuthResult result) {
		// The status string is the failure message, so a wrong code shows its name in the report.
		assertEquals(callStatus, result.getCallStatus(), result.getCallStatusString());
		assertEquals(authenticated, result.getAuthenticated());
	}

	@Test
	void initializeRefusesASecondSetUpAndAMalformedAddress() {
		// m_auth was initialized before this test, so a second call throws; the malformed address
		// has no protocol.
		assertThrows(AlreadyInitializedException.class, () -> m_auth.initialize(address(m_server)));
		assertThrows(InitializationException.class, () -> new PFAuth().initialize("127.0.0.1 pfsdk"));
	}

	@Test
	void standardCallAuthenticatesWhenThePoundKeyIsPressed() throws Exception {
		// ServiceStub authenticates a standard call whenever the user's keys end with '#', without
		// comparing any PIN.
		PFAuthResult result = call("alice", new StandardPinInfo(), null);
		assertResult(true, PFAuthResult.CALL_STATUS_PIN_ENTERED, result);
		assertEquals("PIN Entered", result.getCallStatusString());
	}

	@Test
	void pinCallSendsEachPinForm() throws Exception {
		// Java bytes are signed, so a byte of 0xF0 becomes -16 in hashInts; the int[] constructor
		// is expected to keep only the low eight bits, as PinFormsTest checks with -1 becoming
		// "ff".
		byte[] hash = MessageDigest.getInstance("SHA-1").digest("salt1234".getBytes(StandardCharsets.UTF_8));
		int[] hashInts = new int[hash.length];
		for(int i = 0; i < hash.length; i++)
			hashInts[i] = hash[i];
		// The hyphenated PIN is expected to match, while ServiceStub compares the keyed digits
		// exactly, so the hyphen must not reach the request.
		assertResult(true, 1, call("alice", new PlainTextPinInfo("12-34"), null));
		// A wrong PIN still gets status 1, PIN entered, but authenticated is false.
		assertResult(false, 1, call("alice", new PlainTextPinInfo("9999"), null));
		// The hash is SHA-1 of the salt followed by the PIN, as ServiceStub computes it from the
		// salt plus the keyed digits and compares as hex, ignoring case; the hex-string and int[]
		// forms must send the same text.
		assertResult(true, 1, call("alice", new SHA1PinInfo(HexFormat.of().formatHex(hash), "salt"), null));
		assertResult(true, 1, call("alice", new SHA1PinInfo(hashInts, "salt"), null));
		// The same hash with another salt no longer matches.
		assertResult(false, 1, call("alice", new SHA1PinInfo(hashInts, "other"), null));
		// ServiceStub refuses any pos1 PIN on a voice call before it looks at the keys.
		assertResult(false, PFAuthResult.CALL_STATUS_PIN_MODE_NOT_ALLOWED, call("alice", new POS1PinInfo("0a0b"), null));
		assertResult(false, PFAuthResult.CALL_STATUS_PIN_MODE_NOT_ALLOWED, call("alice", new POS1PinInfo(new int[] {10, 11}), null));
	}

	@Test
	void returnPinCallCarriesTheKeyedPin() throws Exception {
		PFAuthResult result = call("alice", new ReturnPinInfo(), null);
		assertResult(true, 1, result);
		assertEquals("1234", result.getEnteredPin());
	}

	@Test
	void voiceprintCallWithAndWithoutReset() throws Exception {
		// The same VoiceprintPinInfo is sent twice, so the second init must carry the pinReset
		// flag set in between; with pinReset the call ends as enrolled and not authenticated.
		VoiceprintPinInfo voiceprint = new VoiceprintPinInfo();
		assertResult(true, PFAuthResult.CALL_STATUS_VOICEPRINT_SUCCESS, call("alice", voiceprint, null));
		voiceprint.setPinReset(true);
		assertResult(false, PFAuthResult.CALL_STATUS_VOICEPRINT_ENROLLED, call("alice", voiceprint, null));
	}

	@Test
	void smsAloneOrWithAPinOneWayOrTwoWay() throws Exception {
		// ServiceStub answers any direction other than two-way with CALL_STATUS_SMS_SENT and
		// authenticated false.
		assertResult(false, PFAuthResult.CALL_STATUS_SMS_SENT,
			call("alice", new SmsInfo(SmsInfo.SMS_MODE_OTP, 1, 0, null, "Code <otp>"), null));
		assertResult(true, PFAuthResult.CALL_STATUS_SMS_AUTHENTICATED,
			call("alice", new SmsInfo(SmsInfo.SMS_MODE_OTP, SmsInfo.SMS_DIR_TWO_WAY, 0, null, "Code <otp>"), null));
		// In OTP plus PIN mode, ServiceStub compares the plain-text PIN with the keyed digits; the
		// same SmsInfo is changed and sent again for each case.
		SmsInfo otpPin = new SmsInfo(SmsInfo.SMS_MODE_OTP_PIN, SmsInfo.SMS_DIR_TWO_WAY, SmsInfo.PIN_FORMAT_PLAIN_TEXT, "1234", "Code <otp>");
		assertResult(true, PFAuthResult.CALL_STATUS_SMS_AUTHENTICATED, call("alice", otpPin, null));
		otpPin.setPin("9999");
		assertResult(false, PFAuthResult.CALL_STATUS_SMS_OTP_PIN_INCORRECT, call("alice", otpPin, null));
		// A SHA-1 PIN format is refused as mode not allowed; ServiceStub checks the format before
		// the direction and the keys.
		otpPin.setPinFormat(SmsInfo.PIN_FORMAT_SHA1);
		assertResult(false, PFAuthResult.CALL_STATUS_SMS_MODE_NOT_ALLOWED, call("alice", otpPin, null));
	}

	@Test
	void phoneAppReachesTheUsersDeviceInEachMode() throws Exception {
		PhoneAppInfo standard = new PhoneAppInfo(PhoneAppInfo.PHONEAPP_MODE_STANDARD, "Acme");
		// A token list without the user's token fails with notification failed; addDeviceToken
		// adds to the list, so the second call sends both tokens and one of them matches.
		standard.addDeviceToken("token-bob");
		assertResult(false, PFAuthResult.CALL_STATUS_PHONE_APP_NOTIFICATION_FAILED, call("alice", standard, null));
		standard.addDeviceToken("token-alice");
		assertResult(true, PFAuthResult.CALL_STATUS_PHONE_APP_AUTHENTICATED, call("alice", standard, null));
		PhoneAppInfo pin = new PhoneAppInfo(PhoneAppInfo.PHONEAPP_MODE_PIN, "Acme");
		pin.addDeviceToken("token-alice");
		// In PIN mode ServiceStub compares this PIN with the keyed digits and answers invalid PIN
		// on a mismatch.
		pin.setPin("1234");
		assertResult(true, PFAuthResult.CALL_STATUS_PHONE_APP_AUTHENTICATED, call("alice", pin, null));
		pin.setPin("9999");
		assertResult(false, PFAuthResult.CALL_STATUS_PHONE_APP_INVALID_PIN, call("alice", pin, null));
	}

	@Test
	void eventIsSentWithTheAuthentication() throws Exception {
		EventInfo event = new EventInfo("transfer");
		event.setParameter("amount", "100");
		assertResult(true, 1, call("alice", new StandardPinInfo(), event));
		// An empty parameter name makes ServiceStub refuse the whole request with status 116,
		// checked before the mode.
		event.setParameter("", "unnamed");
		assertResult(false, PFAuthResult.CALL_STATUS_INVALID_EVENT_PARAMETER, call("alice", new StandardPinInfo(), event));
	}

	@Test
	void deviceTokenValidation() throws Exception {
		// ServiceStub answers 1 for the user's own token, 2 for another token and 4 for a blocked
		// user, checking blocked first; the test expects these as valid, DEVICE_INVALID and
		// USER_BLOCKED.
		PFValidateResult valid = m_auth.validateDeviceToken("alice", "token-alice");
		assertTrue(valid.getValidated());
		assertEquals("Device Valid", valid.getStatusString());
		PFValidateResult invalid = m_auth.validateDeviceToken("alice", "token-bob");
		assertFalse(invalid.getValidated());
		assertEquals(PFValidateResult.DEVICE_INVALID, invalid.getStatus());
		PFValidateResult blocked = m_auth.validateDeviceToken("dave", "token-dave");
		assertFalse(blocked.getValidated());
		assertEquals(PFValidateResult.USER_BLOCKED, blocked.getStatus());
	}

	@Test
	void syncHandsEachChangeAndKeepsThoseAnsweredFalse() throws Exception {
		Map<String, UserSyncHandler.ChangedInfo> seen = new HashMap<>();
		// The handler confirms r1 and r4 by returning true, skips r2 by throwing, and answers
		// false for r3.
		UserSyncHandler handler = new UserSyncHandler() {
			public boolean onChangedInfo(ChangedInfo info) throws ChangedInfoSkippedException {
				seen.put(info.requestId, info);
				if(info.requestId.equals("r2"))
					throw new ChangedInfoSkippedException();
				return !info.requestId.equals("r3");
			}
		};
		m_auth.syncUsers(handler);
		// All four pending changes reach the handler in the first sync.
		assertEquals(Set.of("r1", "r2", "r3", "r4"), seen.keySet());
		assertEquals("4321", ((PlainTextNewPin)seen.get("r1").newPin).getString());
		assertEquals(Boolean.FALSE, seen.get("r1").pinChangeRequired);
		// The pos1 new PIN comes back as the bytes written in its hex text, two digits per byte.
		assertArrayEquals(new byte[] {0x0a, 0x1b, 0x2c, 0x3d}, ((POS1NewPin)seen.get("r2").newPin).getBytes());
		assertEquals(Boolean.TRUE, seen.get("r2").pinChangeRequired);
		SHA1NewPin sha1 = (SHA1NewPin)seen.get("r3").newPin;
		// The SHA-1 new PIN keeps its salt and hex text as given.
		assertEquals("s4lt", sha1.getSaltString());
		assertEquals("d6d4a067befb1b5e51b60498502e704c2d643c92", sha1.getHexString());
		UserSyncHandler.ChangedInfo phone = seen.get("r4");
		assertEquals("alice", phone.username);
		// Fields whose elements are absent stay null, including the Boolean and Long ones.
		assertNull(phone.newPin);
		assertNull(phone.pinChangeRequired);
		assertEquals("5550199", phone.phoneNumber);
		assertEquals("12", phone.extension);
		assertEquals("1", phone.countryCode);
		assertEquals(Long.valueOf(30), phone.secondsSinceChange);

		seen.clear();
		// ServiceStub removes every requestId listed as confirmed or skipped, so only r3, which
		// was answered false, comes back in the second sync.
		m_auth.syncUsers(handler);
		assertEquals(Set.of("r3"), seen.keySet());
	}

	@Test
	void refusalsCarryTheErrorAndAnUnreachableServiceThrows() throws Exception {
		// An unknown user gets a failure status with error-id 2 and a message naming the user; the
		// result is expected to report CALL_STATUS_UNKNOWN rather than throw.
		PFAuthResult refused = call("nobody", new StandardPinInfo(), null);
		assertResult(false, PFAuthResult.CALL_STATUS_UNKNOWN, refused);
		assertEquals(2, refused.getMessageErrorId());
		assertTrue(refused.getMessageError().contains("nobody"));
		// An empty username is still sent, since addText skips only null, and ServiceStub answers
		// it with error-id 1.
		PFValidateResult empty = m_auth.validateDeviceToken("", "token-alice");
		assertFalse(empty.getValidated());
		assertEquals(1, empty.getMessageErrorId());
		assertNotNull(empty.getMessageError());

		// Once the server is stopped the connection is refused, and PFAuth.send turns that into
		// CommunicationException.
		m_server.stop(0);
		assertThrows(CommunicationException.class, () -> call("alice", new StandardPinInfo(), null));
	}

	@Test
	void unreadableAnswersThrow() throws Exception {
		HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request, whatever its body, gets m_answer with status 200.
		fixed.createContext("/", exchange -> {
			byte[] body = m_answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fixed.start();
		try {
			PFAuth auth = new PFAuth();
			auth.initialize(address(fixed));
			m_answer = "not xml";
			// A body that is not XML makes the parser throw SAXException, which becomes
			// ParseException.
			assertThrows(ParseException.class, () -> auth.validateDeviceToken("alice", "token-alice"));
			m_answer = "<pfsdkResponse/>";
			// Without a status element, send itself throws.
			assertThrows(MalformedMessageException.class, () -> auth.validateDeviceToken("alice", "token-alice"));
			m_answer = "<pfsdkResponse><status disposition=\"success\"/></pfsdkResponse>";
			// A success status without the operation's own response element is expected to throw
			// from the result classes, for both operations.
			assertThrows(MalformedMessageException.class, () -> auth.validateDeviceToken("alice", "token-alice"));
			assertThrows(MalformedMessageException.class,
				() -> auth.authenticate("alice", "1", "5550100", null, new StandardPinInfo(), null));
			m_answer = "<pfsdkResponse><status disposition=\"failure\"/></pfsdkResponse>";
			// A failure disposition makes syncUsers throw before any handler call, so this handler
			// overrides nothing.
			assertThrows(GeneralFailureException.class, () -> auth.syncUsers(new UserSyncHandler()));
		} finally {
			// The server is stopped in finally so its port is released even when an assertion
			// fails.
			fixed.stop(0);
		}
	}
}
