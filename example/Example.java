/*
 * Runs each kind of request once through one PFAuth client and prints what comes back: a voice
 * call that checks a plain-text PIN, a two-way OTP SMS, a device token check and a user sync. The
 * client is set up once and reused for all four requests, and each request is its own HTTP round
 * trip.
 */
import net.melvevia.pfsdk.PFAuth;
import net.melvevia.pfsdk.PFAuthResult;
import net.melvevia.pfsdk.PFValidateResult;
import net.melvevia.pfsdk.PlainTextPinInfo;
import net.melvevia.pfsdk.SmsInfo;
import net.melvevia.pfsdk.UserSyncHandler;

/**
 * Runs a phone call in PIN mode, an SMS, a device token validation and a user sync against the
 * Web Service whose address is given on the command line. The user "alice" is one of the Web
 * Service stand-in's users (stubs/service-data.xml).
 */
public class Example {
	public static void main(String[] args) throws Exception {
		PFAuth auth = new PFAuth();
		// The Web Service address must be the first command-line argument, and initialize may
		// succeed only once per PFAuth.
		auth.initialize(args[0]);

		PFAuthResult call = auth.authenticate("alice", "1", "5550100", null, new PlainTextPinInfo("1234"), null);
		System.out.println("PIN call: authenticated=" + call.getAuthenticated() + " status=" + call.getCallStatus()
			+ " (" + call.getCallStatusString() + ")");

		SmsInfo smsInfo = new SmsInfo(SmsInfo.SMS_MODE_OTP, SmsInfo.SMS_DIR_TWO_WAY, 0, null, "Your code: <otp>");
		PFAuthResult sms = auth.authenticate("alice", "1", "5550100", null, smsInfo, null);
		System.out.println("SMS: authenticated=" + sms.getAuthenticated() + " status=" + sms.getCallStatus()
			+ " (" + sms.getCallStatusString() + ")");

		PFValidateResult validation = auth.validateDeviceToken("alice", "token-alice");
		System.out.println("Device token: validated=" + validation.getValidated() + " status=" + validation.getStatus()
			+ " (" + validation.getStatusString() + ")");

		// Returning true confirms each change to the Web Service, so a later sync does not hand it
		// out again; newPin is printed by class name only and is null when the change carries no
		// PIN.
		auth.syncUsers(new UserSyncHandler() {
			public boolean onChangedInfo(ChangedInfo info) {
				System.out.println("User change " + info.requestId + ": user=" + info.username + " newPin="
					+ (info.newPin == null ? null : info.newPin.getClass().getSimpleName()) + " phoneNumber=" + info.phoneNumber);
				return true;
			}
		});
	}
}
