package net.melvevia.pfsdk;

/**
 * Subclass and override onChangedInfo. The default returns false.
 */
public class UserSyncHandler{
	/**
	 * Every field starts null, and boxed types let null stand for no value.
	 */
	public static class ChangedInfo{
		public String username=null;
		public String requestId=null;
		public NewPin newPin=null;
		public Boolean pinChangeRequired=null;
		public String phoneNumber=null;
		public String extension=null;
		public String countryCode=null;
		public Long secondsSinceChange=null;
		}
	/** Signals that a ChangedInfo object was skipped. */
	public static class ChangedInfoSkippedException extends PFException{
		public ChangedInfoSkippedException(){
			super("The ChangedInfo was skipped."); }
		}
	protected UserSyncHandler(){
		}
	/** A call back for changes to User Information. */
	public boolean onChangedInfo(ChangedInfo info) throws ChangedInfoSkippedException{
		return false; }
	}
