// A stand-in for the JPush push SDK, which no registry serves: only the constants the app's MyReceiver
// reads, each a distinct action or extra name of this stand-in's own.
package cn.jpush.android.api;

public class JPushInterface {
	private static final String P = "cn.jpush.android.api.";
	public static final String ACTION_REGISTRATION_ID = P + "REGISTRATION_ID";
	public static final String EXTRA_REGISTRATION_ID = P + "EXTRA_REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = P + "MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = P + "NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = P + "NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = P + "EXTRA_EXTRA";
	public static final String ACTION_RICHPUSH_CALLBACK = P + "RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = P + "CONNECTION_CHANGE";
}
